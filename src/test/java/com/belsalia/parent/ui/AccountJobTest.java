/*
 * Drives the account screens with Robolectric against the server from Jobs.server(), and checks
 * both what the app saves in PreferenceUtils and what the server's user store recorded. Each test
 * builds real activities, fills fields by view id and taps buttons. It then calls Jobs.waitFor,
 * which runs the main looper until the server's replies are handled. Screens that LoginActivity
 * opens for a result are built from the intent it recorded, so they get exactly the extras the app
 * set. A result is handed back to the login screen by hand with receiveResult.
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;
import server.UserApi;

/** Log in, register with the SMS code, reset the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /**
     * Tests read its users store directly, both to fetch the SMS code a screen asked for and to
     * look up the accounts the screens created.
     */
    private final StandInServer server = Jobs.server();
    private final Context app = RuntimeEnvironment.getApplication();
    private PreferenceUtils prefs;

    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
        // Runs only after fresh(), so this is the instance built for this test's Application, the
        // same one the screens write to.
        prefs = PreferenceUtils.getsInstance(app);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through creation to a resumed, visible state, so its views
        // can be found and clicked right away.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void logIn(LoginActivity screen, String phone, String password) {
        type(screen, R.id.phone, phone);
        type(screen, R.id.password, password);
        // Returns as soon as the tap is made; callers wait for the server's reply themselves.
        screen.findViewById(R.id.login_bt).performClick();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text shown earlier in the
        // test would already satisfy the wait.
        Jobs.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen that the login screen started for a result on tapping view id. */
    private static <T extends Activity> T open(LoginActivity login, int id, Class<T> cls) {
        login.findViewById(id).performClick();
        // Getting the intent removes it from the shadow's queue of started activities. Asserting
        // the component makes a wrong screen fail here rather than at a later view lookup.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Taps "get code" and waits for the SMS the server sends. */
    private String getCode(Activity screen, String phone) throws InterruptedException {
        screen.findViewById(R.id.obtain_validate).performClick();
        // sentCode stays null until the server has handled the request, which arrives through the
        // main looper.
        Jobs.waitFor("the SMS code", () -> server.users.sentCode(phone) != null);
        return server.users.sentCode(phone);
    }

    private LoginActivity loginScreen() {
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    @Test
    public void logInSavesTheUserAndSendsThePushId() throws Exception {
        UserApi.Account account = Jobs.account();
        // The push registration id is put into the "jpush" preferences before logging in; the last
        // assertion expects the login to carry "push-7" to the server's account.
        app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("registration_id", "push-7").commit();
        LoginActivity screen = loginScreen();
        logIn(screen, account.phone, "secret");
        // The login screen finishes only once a successful reply has been handled.
        Jobs.waitFor("the login", screen::isFinishing);
        assertEquals(account.userid, prefs.getUserId());
        assertEquals(account.token, prefs.getLoginToken());
        assertEquals(account.phone, prefs.getUserPhone());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("push-7", account.jpushId);
    }

    @Test
    public void registerWithTheSmsCodeOpensMain() throws Exception {
        LoginActivity login = loginScreen();
        RegistActivity screen = open(login, R.id.regist, RegistActivity.class);
        String phone = Jobs.newPhone();
        type(screen, R.id.phone, phone);
        String code = getCode(screen, phone);
        TextView timer = (TextView) screen.findViewById(R.id.obtain_validate);
        assertFalse(timer.isEnabled());
        // Advances main-looper time by one second, so the countdown label on the disabled button
        // has moved to 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", timer.getText().toString());

        type(screen, R.id.validate, code);
        type(screen, R.id.password, "pass1");
        screen.findViewById(R.id.register_bt).performClick();
        Jobs.waitFor("the account", screen::isFinishing);
        UserApi.Account account = server.users.byPhone(phone);
        assertEquals(account.userid, prefs.getUserId());
        assertEquals(account.token, prefs.getLoginToken());
        // The register screen reports RESULT_OK; the next step feeds that result to the login
        // screen by hand, because the two activities were built separately.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(login).receiveResult(new Intent(app, RegistActivity.class), Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesAWrongCode() throws Exception {
        RegistActivity screen = start(RegistActivity.class, new Intent(app, RegistActivity.class));
        String phone = Jobs.newPhone();
        type(screen, R.id.phone, phone);
        String code = getCode(screen, phone);
        // Chooses a code that cannot match: if the server sent 000000 the test types 111111,
        // otherwise 000000.
        type(screen, R.id.validate, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.password, "pass1");
        screen.findViewById(R.id.register_bt).performClick();
        waitForToast("验证码错误！");
        // A refused code leaves no account on the server, and the screen stays open for another
        // try.
        assertNull(server.users.byPhone(phone));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTakenPhoneGetsNoCode() throws Exception {
        UserApi.Account account = Jobs.account();
        RegistActivity screen = start(RegistActivity.class, new Intent(app, RegistActivity.class));
        type(screen, R.id.phone, account.phone);
        screen.findViewById(R.id.obtain_validate).performClick();
        waitForToast("您已注册过哦！");
        // For a phone that is already registered, the button is not disabled and no countdown
        // starts, and the server records no code.
        assertTrue(screen.findViewById(R.id.obtain_validate).isEnabled());
        assertNull(server.users.sentCode(account.phone));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        UserApi.Account account = Jobs.account();
        LoginActivity login = loginScreen();
        ForgetActivity screen = open(login, R.id.forget, ForgetActivity.class);
        type(screen, R.id.phone, account.phone);
        // getCode waits for the server to record the code before typing it.
        type(screen, R.id.validate, getCode(screen, account.phone));
        type(screen, R.id.password, "newpass");
        screen.findViewById(R.id.sure_bt).performClick();
        Jobs.waitFor("the reset", screen::isFinishing);
        // A reset also stores the account's token in the preferences, even though this account was
        // never logged in on the device.
        assertEquals(account.token, prefs.getLoginToken());

        // A fresh login screen is used. The first attempt with the old password only gets the
        // error toast; the second, with the new one, finishes the screen.
        login = loginScreen();
        logIn(login, account.phone, "secret");
        waitForToast("密码错误！");
        logIn(login, account.phone, "newpass");
        Jobs.waitFor("the login", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutForgetsTheUserAndGoesBackToLogIn() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals(account.phone, ((TextView) settings.findViewById(R.id.account_value)).getText().toString());
        settings.findViewById(R.id.me_exit).performClick();
        // Waits on the server's account object: logout clears its token there before the local
        // preferences are checked.
        Jobs.waitFor("the logout", () -> account.token == null);
        assertNull(prefs.getUserId());
        assertNull(prefs.getLoginToken());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent that logout starts carries re_login set to true.
        assertTrue(next.getBooleanExtra("re_login", false));

        LoginActivity login = start(LoginActivity.class, next);
        logIn(login, account.phone, "secret");
        Jobs.waitFor("the login", login::isFinishing);
        // Logging in from the intent that logout started leads to DemoPageActivity, whereas the
        // logins above, started from a plain intent, lead to MainActivity.
        assertEquals(DemoPageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
