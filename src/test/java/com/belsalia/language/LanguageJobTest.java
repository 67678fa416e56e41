/*
 * Robolectric tests that drive the language game's opening screens against the server from
 * Jobs.server(): the splash login, recording the child's name, the toy unlock and the shop, the
 * intro pages, the child info form and the level map's class switch. Each test takes an account
 * from Jobs.loggedIn(), builds activities, taps views by id and moves the main looper with the
 * GameScreens helpers (idle, until, next, start). The assertions check what the screens show and
 * what reached the server, through the paths in server.requested and the per-account player record
 * in server.language.
 */
package com.belsalia.language;

import static com.belsalia.language.GameScreens.idle;
import static com.belsalia.language.GameScreens.login;
import static com.belsalia.language.GameScreens.next;
import static com.belsalia.language.GameScreens.start;
import static com.belsalia.language.GameScreens.text;
import static com.belsalia.language.GameScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.media.MediaController;
import com.belsalia.language.ui.ChildInfoActivity;
import com.belsalia.language.ui.EggActivity;
import com.belsalia.language.ui.GameMainActivity;
import com.belsalia.language.ui.GoBuyActivity;
import com.belsalia.language.ui.RecordActivity;
import com.belsalia.language.ui.SplashActivity;
import com.belsalia.language.ui.StartStoryActivity;
import com.belsalia.language.ui.UnLockActivity;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.widgets.ScannerImageView;
import com.belsalia.language.widgets.wheel.WheelView;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;
import server.UserApi;

/** Log in with a class, the child info, record the child's name, unlock, the intro, the level map. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {

    /**
     * The tests read this server's requested paths and its users and language records to see what
     * the screens sent and what the server kept.
     */
    private final StandInServer server = Jobs.server();

    /**
     * Runs before each test, so every test starts from the state Jobs.freshGame() sets up and not
     * from what an earlier test left.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.freshGame();
    }

    @Test
    public void theGameLogsInWithTheChildsClassAndAsksForTheNameFirst() throws Exception {
        // childKnown puts class 2, a name, birthday and gender on the account before the splash
        // runs, because the splash gets no class extra and has to take the class from the server's
        // child info.
        UserApi.Account parent = childKnown(Jobs.loggedIn());
        // as DemoPageActivity opens its "magic" game: no class, so the parent server's child info gives it
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        // next(splash) yields the intent the splash started; the splash requests the magic user
        // info before it starts anything, so the request check after it already holds.
        Intent next = next(splash);
        assertTrue(server.requested.contains("/level/getMagicUserInfo"));
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        // The default of 1 makes this fail if the extra is missing, so the splash has to pass 0
        // explicitly.
        assertEquals(0, next.getIntExtra("story_index", 1));
        // Class type 2 from the account reaches the game's static HSLData here, and the server's
        // player record, which is checked last.
        assertEquals(2, LocalConstants.mHSLData.mClassType);
        PreferenceUtils game = PreferenceUtils.getsInstance(splash);
        assertEquals(parent.userid, game.getLoginUid());
        assertEquals(parent.token, game.getLoginToken());
        // A new player is still locked and starts at level 1.
        assertFalse(game.isUnLock(splash));
        assertEquals(1, game.getCurrentLevel(splash));
        assertEquals(2, server.language.player(parent).classType);
    }

    @Test
    public void aLoginWithAStaleTokenIsRefused() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        server.users.loginInfo(parent); // signed in elsewhere since: the device's token is stale
        // Class 1 is passed explicitly, so the splash takes the login path and does not ask the
        // server for child info.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("class", 1)).setup().get();
        // The reply comes back on the main looper, so until keeps running it until the splash
        // finishes.
        until("the refusal", splash::isFinishing);
        assertEquals(splash.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // After the refusal no screen is started and no login is kept on the device.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PreferenceUtils.getsInstance(splash).isLogin());
    }

    @Test
    public void theChildRecordsItsNameHearsItAndCommits() throws Exception {
        Jobs.loggedIn();
        // login(1) gives the intent the RecordActivity is started with; other tests call it
        // without using the result, so it also does setup.
        RecordActivity record = start(RecordActivity.class, login(1));
        assertTrue(record.findViewById(R.id.record_name_start).isShown());
        record.findViewById(R.id.record_name_start).performClick();
        assertTrue(record.findViewById(R.id.layout_recording).isShown());
        record.findViewById(R.id.recording_start).performClick();
        MediaController device = MediaController.getsInstance(record);
        assertTrue(device.isRecording());
        // Two seconds in, the label must match a 5, one digit and s, that is 50s to 59s.
        idle(2000);
        assertTrue(text(record, R.id.recording_time).matches("5\\ds"));
        // Robolectric's MediaRecorder is the device, the test its microphone
        MediaRecorder recorder = ReflectionHelpers.getStaticField(MediaController.class, "mMediaRecorder");
        String name = ((ShadowMediaRecorder) Shadow.extract(recorder)).getOutputPath();
        // The name take goes to the fixed HSLData.PATH_NAME_RECORD and not to a per-level
        // recording path.
        assertEquals(HSLData.PATH_NAME_RECORD, name);
        // The shadow recorder leaves no file behind, so the test writes a short one at the output
        // path itself for the later playback to load.
        Files.write(new File(name).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // Stopping the take ends recording and brings up the commit layout, where the take can be
        // played or committed.
        record.findViewById(R.id.recording_abort).performClick();
        assertFalse(device.isRecording());
        assertTrue(record.findViewById(R.id.layout_commit).isShown());

        // the name (1 s), then the welcome clip
        record.findViewById(R.id.record_play).performClick();
        assertTrue(device.isPlaying());
        assertTrue(record.findViewById(R.id.record_time).isShown());
        // 1.5 s is past the length of the name, so a player still busy here shows the welcome clip
        // followed the name.
        idle(1500);
        assertTrue(device.isPlaying());
        // Committing finishes the record screen and opens the unlock screen.
        record.findViewById(R.id.record_commit).performClick();
        assertTrue(record.isFinishing());
        assertEquals(UnLockActivity.class.getName(),
                shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUnlockAsksForTheToyAndKeepsOnlyTheServersYes() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // The login is set up before UnLockActivity is built, because the unlock screen gets no
        // intent of its own.
        login(1);
        UnLockActivity unlock = Robolectric.buildActivity(UnLockActivity.class).setup().get();
        // next(unlock) takes the EggActivity intent, so the later next(unlock) returns the shop's
        // intent and not this one.
        unlock.findViewById(R.id.egg_next).performClick();
        assertEquals(EggActivity.class.getName(), next(unlock).getComponent().getClassName());
        // no toy: the shop
        unlock.findViewById(R.id.no_entity).performClick();
        assertTrue(unlock.isFinishing());
        GoBuyActivity shop = start(GoBuyActivity.class, next(unlock));
        // The shop's web view loads the item page with id 2.
        assertEquals("https://shop.example/item.htm?id=2",
                shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
        shop.findViewById(R.id.back).performClick();
        assertTrue(shop.isFinishing());

        // the scanner reports the toy, but the server saw none: the screen goes on, still locked
        UnLockActivity tried = Robolectric.buildActivity(UnLockActivity.class).setup().get();
        // scanned fires the scanner's success listener. The screen opens the intro and shows the
        // success toast right away, before the server has answered.
        assertEquals(StartStoryActivity.class.getName(), scanned(tried).getComponent().getClassName());
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        // The unlock request was sent, but the server refused it, so the device flag and the
        // server's player record both stay locked.
        assertTrue(server.requested.contains("/api/UpScreenLockState"));
        assertFalse(PreferenceUtils.getsInstance(tried).isUnLock(tried));
        assertFalse(server.language.player(parent).unlocked);

        // Once the server grants the unlock, a new scan makes the device store it. The flag is set
        // from the server's reply, so until waits for it.
        server.language.grantUnlock(parent);
        UnLockActivity shown = Robolectric.buildActivity(UnLockActivity.class).setup().get();
        scanned(shown);
        until("the unlock", () -> PreferenceUtils.getsInstance(shown).isUnLock(shown));
        assertTrue(server.language.player(parent).unlocked);
    }

    @Test
    public void theIntroShowsItsPagesAndVoicesThenTheLevelMap() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        login(1);
        server.language.grantUnlock(parent);
        // Each sound the player loads lasts 5000 ms, so the idle of 5000 ms below ends exactly the
        // first voice.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        StartStoryActivity intro = start(StartStoryActivity.class,
                scanned(Robolectric.buildActivity(UnLockActivity.class).setup().get()));
        ImageView page = intro.findViewById(R.id.guide_bg);
        // Three taps go from page 1 to page 4, the last page, where next is hidden.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.guide_next).performClick();
        }
        assertEquals(R.drawable.set_guide_4, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertFalse(intro.findViewById(R.id.guide_next).isShown());
        // Back goes one page down, to page 3.
        intro.findViewById(R.id.guide_back).performClick();
        assertEquals(R.drawable.set_guide_3, shadowOf(page.getDrawable()).getCreatedFromResId());
        // After finish and a short idle the guide is gone from the view tree, so findViewById no
        // longer finds its background.
        intro.findViewById(R.id.guide_finish).performClick();
        idle(100);
        assertNull(intro.findViewById(R.id.guide_bg));
        MediaController device = MediaController.getsInstance(intro);
        assertTrue(device.isPlaying());
        // The picture starts unscrolled; the scroll checked after the first voice shows the slide.
        assertEquals(0, intro.findViewById(R.id.sweet_bg).getScrollX());
        // the first voice (5 s) ends: the picture slides to its end while the second plays
        idle(5000);
        assertTrue(intro.findViewById(R.id.sweet_bg).getScrollX() > 0);
        assertTrue(device.isPlaying());
        // Next stops the voice that is still playing, finishes the intro and opens the level map.
        intro.findViewById(R.id.sweet_next).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(device.isPlaying());
        assertEquals(GameMainActivity.class.getName(), next(intro).getComponent().getClassName());
    }

    @Test
    public void theChildInfoScreenStoresTheYearItsWheelShows() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // With the login in place, the screen is built directly with no intent.
        login(1);
        // nothing in the app starts it: started directly
        ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.info_name)).setText("雨桐二");
        // Tapping the birthday opens the wheels.
        info.findViewById(R.id.info_birthday).performClick();
        // Index 13 of the year array must be 2021 for setCurrentItem(13) to pick that year, so a
        // change to the array fails this check first.
        assertEquals("2021", info.getResources().getStringArray(R.array.year)[13]);
        ((WheelView) info.findViewById(R.id.wheel_year)).setCurrentItem(13);
        // Only the year wheel was moved, so the 6 and 14 are the month and day the wheels start
        // at.
        info.findViewById(R.id.wheel_confirm).performClick();
        assertEquals("2021年6月14日", text(info, R.id.info_birthday));
        // Picking girl is what the server stores as gender 2.
        info.findViewById(R.id.info_girl).performClick();
        info.findViewById(R.id.info_go).performClick();
        // The server updates this same account object, so until polls its fields; the birthday
        // goes out as year-month-day with hyphens and no zero padding.
        until("the child's info", () -> "2021-6-14".equals(parent.birthday));
        assertEquals(2, parent.gender);
        assertEquals("雨桐二", parent.nickname);
    }

    @Test
    public void theLevelMapOpensTheLevelsPlayedAndSwitchesClassThroughItsPage() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // Two levels already passed on the server, so level 3 is the current one.
        server.language.player(parent).level = 2;
        login(1);
        Files.write(new File(HSLData.PATH_NAME_RECORD).toPath(), new byte[] {1}); // the name was recorded
        // The name file written above lets the level map open without sending the child to record
        // the name.
        GameMainActivity map = start(GameMainActivity.class, login(1));
        // who plays along
        assertTrue(map.findViewById(R.id.layout_accompany).isShown());
        // Picking the mother hides the chooser and stores 2 in the static GameMainActivity.mStatu.
        map.findViewById(R.id.mother).performClick();
        assertFalse(map.findViewById(R.id.layout_accompany).isShown());
        assertEquals(2, GameMainActivity.mStatu);
        // two levels played: the third is the current one, the rest still locked
        assertTrue(map.findViewById(R.id.level2).isEnabled());
        assertFalse(map.findViewById(R.id.level2).isSelected());
        assertTrue(map.findViewById(R.id.level3).isSelected());
        assertFalse(map.findViewById(R.id.level4).isEnabled());
        // Level 29 exists but is locked, and level 30 is not shown at all for this class.
        assertFalse(map.findViewById(R.id.level29).isEnabled());
        assertFalse(map.findViewById(R.id.level30).isShown());

        // The class switch page gets the user id and token as its last query parameters.
        map.findViewById(R.id.shift_class).performClick();
        WebView page = map.findViewById(R.id.shift_class_web);
        assertTrue(page.isShown());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?userid=" + parent.userid + "&token=" + parent.token));
        // the page picks the big class
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wideep-call://black/big");
        // The page's choice of the big class finishes the map and starts the splash with class 3.
        assertTrue(map.isFinishing());
        Intent splash = next(map);
        assertEquals(3, splash.getIntExtra("class", -1));
        // The splash with class 3 leads on to RecordActivity, as the first login does.
        assertEquals(RecordActivity.class.getName(), next(start(SplashActivity.class, splash))
                .getComponent().getClassName());
        // The server's player record now holds class 3.
        assertEquals(3, server.language.player(parent).classType);
    }

    /** The scanner reports the toy as the real one would; the screen it then opens. */
    private static Intent scanned(UnLockActivity unlock) throws InterruptedException {
        // The scanner only calls its listener on a real scan, so the listener is taken from the
        // scanner's private field by reflection and called directly.
        ScannerImageView scanner = unlock.findViewById(R.id.unLock_view);
        ((ScannerImageView.OnUnLockSuccessListener) ReflectionHelpers.getField(scanner, "mOnUnLockSuccessListener"))
                .OnUnLockSuccess();
        // The screen the unlock then starts: StartStoryActivity, whatever the server answers.
        return next(unlock);
    }

    /** The child's class, birthday and name are known to the parent server. */
    private static UserApi.Account childKnown(UserApi.Account account) {
        // Class type 2 is the value the first test expects the splash to take from the server.
        account.nickname = "小明";
        account.birthday = "2020-3-1";
        account.gender = 1;
        account.classType = 2;
        return account;
    }
}
