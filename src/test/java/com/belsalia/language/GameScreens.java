package com.belsalia.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the language game's job tests share: starting its screens and running its main looper's clock. */
final class GameScreens {

    private GameScreens() {
    }

    /** Logs the game in with this class as SplashActivity does when given one; the screen it opens next. */
    static Intent login(int classType) throws InterruptedException {
        return next(Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("class", classType)).setup().get());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that this one starts, once it starts one. */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        until("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the main looper's clock run on for millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper and its clock until the condition holds (server replies arrive through it). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 300 && !done; i++) {
            idle(50);
            Thread.sleep(20);
            done = condition.getAsBoolean();
        }
        assertTrue("timed out waiting for " + what, done);
    }
}
