package com.belsalia.parent.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belsalia.parent.AppHost;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.UserApi;

/** The child's home, from the app's start: intro, class picker, the server's games, the parents' gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }

    @Test
    public void homeStartsWithTheIntroAndShowsTheGamesOfThePickedClass() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        LocalConstants.isStartOff = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DemoPageActivity home = (DemoPageActivity) AppHost.launch(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_parent).getVisibility());
        // no class picked yet: the X games and toy games of every class
        Jobs.waitFor("the games of every class",
                () -> AppHost.visibleTexts(home).containsAll(asList("认识动物", "数一数", "阿拉米找胡萝卜")));

        // the intro's sound ends: the intro closes, the day's reward pops up, the first run opens the class picker
        idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.start_parent).getVisibility());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("今天也来陪孩子玩一玩吧", ((TextView) reward.findViewById(R.id.content)).getText().toString());
        reward.findViewById(R.id.button).performClick();
        assertEquals(2, parent.grouth);
        assertEquals(View.VISIBLE, home.findViewById(R.id.select_class_window).getVisibility());
        assertFalse(PreferenceUtils.getsInstance(home).isFirst());

        // the big class: its X games replace the row
        longPress(home.findViewById(R.id.big));
        Jobs.waitFor("the X games of the big class", () -> AppHost.visibleTexts(home).contains("拼音乐园"));
        assertFalse(AppHost.visibleTexts(home).contains("认识动物"));
        assertEquals(3, PreferenceUtils.getsInstance(home).getClassType(home));

        // a first back press only warns (a second one would end the process)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theParentsGateOpensLoginOnlyForTheAskedShape() throws Exception {
        Jobs.server();
        LocalConstants.isStartOff = true;
        DemoPageActivity home = Robolectric.buildActivity(DemoPageActivity.class).setup().get();
        String question = ((TextView) home.findViewById(R.id.question)).getText().toString();
        int asked = question.equals(home.getString(R.string.demo_page_unlock_circle)) ? R.id.circle
                : question.equals(home.getString(R.string.demo_page_unlock_square)) ? R.id.square : R.id.triangle;

        // a wrong shape opens nothing, the asked one opens the log in (no one is logged in)
        longPress(home.findViewById(asked == R.id.circle ? R.id.square : R.id.circle));
        assertNull(shadowOf(home).getNextStartedActivity());
        longPress(home.findViewById(asked));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Holds a finger on the view as long as a LongPressView asks (after the 500 ms NoDoubleClickListener skips). */
    private static void longPress(View view) throws InterruptedException {
        Thread.sleep(600);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2000);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
