package com.belsalia.parent;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.UserApi;

/** What the job tests share: the stand-in server, a logged-in parent, and waiting on the main looper. */
public class Jobs {
    private static final AtomicInteger PHONES = new AtomicInteger();

    /**
     * Each test starts from its own Application: the app's preference and share singletons, made from the first
     * Application of this JVM, are dropped so that they are made again from this test's one.
     */
    public static void fresh() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] {PreferenceUtils.class,
                com.belsalia.language.util.PreferenceUtils.class, Share.class}) {
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * As fresh(), and the language game's player and recorder, one per process, start with none; every sound the
     * game plays lasts a second on Robolectric's media player.
     */
    public static void freshGame() throws ReflectiveOperationException {
        fresh();
        com.belsalia.language.media.MediaController.getsInstance(RuntimeEnvironment.getApplication()).stop();
        ReflectionHelpers.setStaticField(com.belsalia.language.media.MediaController.class, "sInstance", null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static StandInServer server() {
        try {
            return StandInServer.launch();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new phone number for a new account. */
    public static String newPhone() {
        return String.valueOf(13900000000L + PHONES.incrementAndGet());
    }

    /** A new account (password "secret") on the stand-in server. */
    public static UserApi.Account account() {
        return server().users.register(newPhone(), MD5Utils.getMD5("secret".getBytes()));
    }

    /** A new account, logged in on this device the way LoginActivity saves it. */
    public static UserApi.Account loggedIn() {
        UserApi.Account account = account();
        String token = (String) server().users.loginInfo(account).get("token");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils prefs = PreferenceUtils.getsInstance(context);
        prefs.setUserId(account.userid);
        prefs.setLoginToken(token);
        prefs.setUserPhone(account.phone);
        prefs.setChildName(account.nickname);
        prefs.setUserPhoto(account.headbig);
        return account;
    }

    /** Runs the main looper until the condition holds (replies from the server arrive through it). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            AppHost.run(50);
        }
        assertTrue("timed out waiting for " + what, done);
    }

    /** The bytes the stand-in server (or any server) answers at url. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
