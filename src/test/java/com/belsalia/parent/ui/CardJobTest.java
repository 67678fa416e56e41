/*
 * Drives the voice-card, egg, shop, survey and product-page screens end to end under Robolectric,
 * talking to the server that `Jobs` sets up fresh before each test. Helpers build each screen from
 * the intent the previous one recorded and stand in for the user's taps. They also play the
 * gallery, crop screen, microphone and web pages by hand. Because the main looper is paused, each
 * test waits with `Jobs.waitFor` for server replies and animations instead of asserting straight
 * after a click. The tests then read back both the views and the `UserApi.Account` objects to
 * check what reached the server.
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.language.widgets.wheel.WheelView;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.utils.PreferenceUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import server.CardApi;
import server.StandInServer;
import server.UserApi;

/**
 * Voice cards and eggs, the product page, the survey. Robolectric's WebView runs no page, so a
 * test plays the page's part by asking for the js-call:// and wideep-call:// links the page would follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Runs before every test so that accounts, preferences and server state left by one test
        // cannot leak into the next.
        Jobs.fresh();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // `setClass` changes the given intent and returns it, so callers can pass a bare `new
        // Intent()` with extras only. `setup()` takes the screen through create, start and resume
        // before it is returned.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** The next screen that from started, built with the intent it was started with. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // `getNextStartedActivity` removes the intent it returns, so a second call for the same
        // start yields the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps every extra the previous screen put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The card screen as DemoPageActivity opens it. */
    private static CardActivity cards() {
        // The extra value 5 is the inlet type that the helper's own comment ties to
        // `DemoPageActivity`.
        return start(CardActivity.class, new Intent().putExtra(LocalConstants.CARD_INLET_TYPE, 5));
    }

    /** An account whose child's name, birthday and class the server already holds. */
    private static UserApi.Account childKnown(UserApi.Account account) {
        // These values make the child already known to the server, so the card screen does not
        // open the child-info popup; `classType` 2 is the value the middle-class button saves.
        account.nickname = "小明";
        account.birthday = "2020-3-1";
        account.gender = 1;
        account.classType = 2;
        return account;
    }

    private static PopupWindow popup() throws InterruptedException {
        // Polls until the application's latest popup exists and is showing; a popup that was
        // created but already dismissed does not count.
        Jobs.waitFor("a popup window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Fills the child-info form: name, a birthday of a child of that age from the wheels, a class; saves it. */
    private static void fillChild(View form, String name, int age, int classButton) {
        ((EditText) form.findViewById(R.id.me_child_name_value)).setText(name);
        // Clicking the birthday opens the date wheels, which must be shown before the year wheel
        // is set.
        form.findViewById(R.id.me_child_birthday_value).performClick();
        ((WheelView) form.findViewById(R.id.wheel_year))
                .setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - age - 2008);
        form.findViewById(R.id.wheel_confirm).performClick();
        form.findViewById(classButton).performClick();
        // Pressing `certain` opens a confirm dialog that comes in two variants with different
        // upload buttons.
        form.findViewById(R.id.certain).performClick();
        boolean first = form.findViewById(R.id.dialog_content_1).getVisibility() == View.VISIBLE;
        // Presses whichever upload button belongs to the visible variant, so the helper works for
        // both.
        form.findViewById(first ? R.id.certain_upload_1 : R.id.certain_upload_2).performClick();
    }

    /** Opens the egg and posts it: the friend's name, a photo from the gallery, cropped, and a recording. */
    private static EggCardActivity post(CardActivity card, int egg, String friend) throws Exception {
        // The card screen opens the egg for a result, so the intent is read with
        // `getNextStartedActivityForResult` below.
        egg(card, 0, egg).performClick();
        EggCardActivity screen = Robolectric.buildActivity(EggCardActivity.class,
                shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
        // Each opened egg shows a six-digit code.
        assertTrue(text(screen, R.id.code).matches("\\d{6}"));

        ((EditText) screen.findViewById(R.id.et_egg_name)).setText(friend);
        // The name must be confirmed before the picture and record steps are used.
        screen.findViewById(R.id.btn_confirm_name).performClick();
        screen.findViewById(R.id.picture).performClick();
        // The picture button opens a popup; `pick_picture` in it starts the gallery for a result.
        popup().getContentView().findViewById(R.id.pick_picture).performClick();
        // the gallery hands back a photo, then android-crop's screen crops it into the output it was given
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes a real 64×48 PNG so the screen can decode what the gallery returns.
        File photo = png(new File(screen.getCacheDir(), "photo.png"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the gallery result the screen starts the crop activity, passing an output Uri in
        // `EXTRA_OUTPUT`.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the cropped image at the requested output path itself, because no crop screen
        // runs here.
        png(new File(cropped.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The record button only shows once the cropped photo has been accepted.
        assertTrue(screen.findViewById(R.id.btn_start_record).isShown());

        // recording starts after the 3-2-1 count; Robolectric's MediaRecorder is the device, the test its microphone
        screen.findViewById(R.id.btn_start_record).performClick();
        // Advances the paused main looper by five seconds, enough for the three-second count to
        // end and recording to begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(MediaController.getsInstance(screen).isRecording());
        // The recording is expected under `BELSALIA_RECORD`, named after the logged-in user id
        // with `.m4a`; the bytes written next make that file exist with content for the upload.
        File voice = new File(BelsaliaApplication.BELSALIA_RECORD, PreferenceUtils.getsInstance(screen).getUserId() + ".m4a");
        Files.write(voice.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        screen.findViewById(R.id.btn_end_record).performClick();
        assertFalse(MediaController.getsInstance(screen).isRecording());
        screen.findViewById(R.id.btn_confirm).performClick();
        // Confirms the recording in the dialog, which starts the upload; the wait below ends when
        // the third step is shown.
        screen.findViewById(R.id.confirm_rec_certain).performClick();

        Jobs.waitFor("the posted card", () -> screen.findViewById(R.id.third_step).isShown());
        return screen;
    }

    /** The first egg's screen, posted, is done and closes; the card shows the egg with its friend. */
    private static void firstEggDone(CardActivity card, EggCardActivity screen) throws InterruptedException {
        // `btn_done` and then `btn_known` on the first egg close the screen with a result.
        screen.findViewById(R.id.btn_done).performClick();
        screen.findViewById(R.id.btn_known).performClick();
        assertTrue(screen.isFinishing());
        // Hands the egg screen's result code and data to the card by hand, because the two screens
        // were built separately and the result is not delivered between them.
        shadowOf(card).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Passes once the card has exactly one row and its first egg button is labelled with the
        // friend name that `post` gave.
        Jobs.waitFor("the egg with its friend", () -> ((LinearLayout) card.findViewById(R.id.card_content))
                .getChildCount() == 1 && "外婆".equals(egg(card, 0, R.id.egg1).getText().toString()));
    }

    private static Button egg(CardActivity card, int row, int id) {
        // Row is a child index in `card_content`, and id picks the egg button within that row.
        return ((LinearLayout) card.findViewById(R.id.card_content)).getChildAt(row).findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String url(WebView web) {
        // Robolectric records the last URL given to `loadUrl`, which is how these tests read a
        // page's address.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page in web follows a link. */
    private static void follow(WebView web, String link) {
        // Calls the screen's own `WebViewClient` directly, as a page link would; this needs the
        // screen to have set a client, and the boolean result is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cardScreenHasTheChildFilledInThenShowsTheActivatedCard() throws Exception {
        // This account holds no child info, so the card screen opens the child form in a popup.
        UserApi.Account account = Jobs.loggedIn();
        CardApi.activate(account);
        CardActivity card = cards();

        PopupWindow window = popup();
        fillChild(window.getContentView(), "小红", 5, R.id.me_child_middle_class);
        // The popup closes only after the save succeeds, so the account fields can be read
        // straight afterwards.
        Jobs.waitFor("the child's info saved", () -> !window.isShowing());
        // The middle-class button is saved as `classType` 2.
        assertEquals(2, account.classType);
        assertEquals("小红", account.nickname);
        assertFalse(card.isFinishing());
        assertTrue(card.findViewById(R.id.has_activate).isShown());
        // The activated card fills `card_content` with one row of eggs.
        assertEquals(1, ((LinearLayout) card.findViewById(R.id.card_content)).getChildCount());
        // before the child has played, only the first egg is lit
        assertTrue(egg(card, 0, R.id.egg1).isEnabled());
        assertFalse(egg(card, 0, R.id.egg2).isEnabled());
    }

    @Test
    public void activationCodeIsRefused() throws Exception {
        // `StandInServer.requested` collects the request paths the app sent, so a refusal can be
        // told from a request that never went out.
        StandInServer server = Jobs.server();
        childKnown(Jobs.loggedIn());
        CardActivity card = cards();
        card.findViewById(R.id.egg_active).performClick();
        ((EditText) card.findViewById(R.id.dialog_validate_code)).setText("8848 2016");
        card.findViewById(R.id.dialog_active).performClick();

        Jobs.waitFor("the refusal", () -> "激活码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requested.contains("/voiceCard/activeCard"));
        // After the refusal the activation dialog stays open and no card row is added.
        assertTrue(card.findViewById(R.id.layout_dialog).isShown());
        assertTrue(card.findViewById(R.id.first_activate).isShown());
        assertEquals(0, ((LinearLayout) card.findViewById(R.id.card_content)).getChildCount());
    }

    @Test
    public void eggCardIsRecordedUploadedAndPosted() throws Exception {
        UserApi.Account account = childKnown(Jobs.loggedIn());
        CardApi.activate(account);
        CardActivity card = cards();
        // Waits for the card row because `post` reads its egg from row 0.
        Jobs.waitFor("the card", () -> ((LinearLayout) card.findViewById(R.id.card_content)).getChildCount() == 1);
        EggCardActivity screen = post(card, R.id.egg1, "外婆");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Posting one egg leaves the account's `grouth` at 3.
        assertEquals(3, account.grouth);
        firstEggDone(card, screen);

        // leaving asks for the close message: the visit's growth
        Dialog posted = ShadowDialog.getLatestDialog();
        // The dialog was captured before the back press, so the wait below ends only on a new
        // dialog.
        card.findViewById(R.id.back).performClick();
        Jobs.waitFor("the growth of the visit", () -> ShadowDialog.getLatestDialog() != posted
                && ShadowDialog.getLatestDialog().isShowing());
        // Leaving the card adds more `grouth` than the posting alone did.
        assertTrue(account.grouth > 3);
        // Closing the growth message is what finishes the card screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(card.isFinishing());
    }

    /** Once the first egg is posted, a later posted egg offers the card's own X game, downloaded and opened. */
    @Test
    public void aLaterEggOpensTheCardsXGame() throws Exception {
        UserApi.Account account = childKnown(Jobs.loggedIn());
        CardApi.activate(account);
        CardActivity card = cards();
        Jobs.waitFor("the card", () -> ((LinearLayout) card.findViewById(R.id.card_content)).getChildCount() == 1);
        firstEggDone(card, post(card, R.id.egg1, "外婆"));

        EggCardActivity second = post(card, R.id.egg2, "外公");
        // On this second egg, `btn_done` shows the lolly layout rather than closing the screen as
        // it did for the first.
        second.findViewById(R.id.btn_done).performClick();
        assertTrue(second.findViewById(R.id.lolly_layout).isShown());
        second.findViewById(R.id.bt_lolly_go).performClick();
        // A one-element array lets the lambda keep the intent it popped, since each poll consumes
        // one recorded start.
        Intent[] started = new Intent[1];
        Jobs.waitFor("the X game", () -> (started[0] = shadowOf(second).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(XWebActivity.class.getName()));
        Intent game = started[0];
        // The URL is the failure message, so a mismatch shows it. The game gets the account's
        // token and user id plus fixed entry and activity parameters.
        assertTrue(game.getStringExtra("WEB_URL"), game.getStringExtra("WEB_URL").endsWith(
                "/index.html?token=" + account.token + "&userid=" + account.userid + "&enterType=4&activityId=21"));
        // `x_resource_path` names the directory where the game was downloaded; its `index.html`
        // must be a real page.
        assertTrue(new String(Files.readAllBytes(new File(game.getStringExtra("x_resource_path"), "index.html").toPath()),
                StandardCharsets.UTF_8).contains("Counting fruit"));
        // Opening the game also finishes the card screen.
        assertTrue(card.isFinishing());
    }

    @Test
    public void getCodeLeadsToTheShopAndTheSurvey() throws Exception {
        childKnown(Jobs.loggedIn());
        CardActivity card = cards();
        // `egg_active` opens the activation dialog, whose `get_validate_code` leads to
        // `AchieveCodeActivity`.
        card.findViewById(R.id.egg_active).performClick();
        card.findViewById(R.id.get_validate_code).performClick();
        AchieveCodeActivity code = next(card, AchieveCodeActivity.class);

        code.findViewById(R.id.go_buy).performClick();
        EggActivity shop = next(code, EggActivity.class);
        // The shop is an external web store opened in `EggActivity`'s WebView.
        assertTrue(url(shop.findViewById(R.id.webview)).startsWith("http://h5.m.taobao.com/"));

        // The code screen is still in place after opening the shop, so its second button can be
        // pressed.
        code.findViewById(R.id.go_qa).performClick();
        QAactivity survey = next(code, QAactivity.class);
        WebView page = survey.findViewById(R.id.qa);
        // The survey page loads after the screen starts, so its URL is polled rather than read at
        // once.
        Jobs.waitFor("the survey page", () -> url(page) != null);
        assertTrue(url(page).endsWith("/Q&A/index.html?id=r1&currentPage=1"));
        // The page's close link finishes the survey screen.
        follow(page, "js-call://close/");
        assertTrue(survey.isFinishing());
    }

    @Test
    public void productPageShowsTheProductAndPlaysTheToyGame() throws Exception {
        Jobs.loggedIn();
        // the math toy, as WideepGameFragment opens it
        GobuyOrPlayActivity product = start(GobuyOrPlayActivity.class, new Intent().putExtra("categoryId", 1));
        product.findViewById(R.id.go_see_button).performClick();
        ProductIntroActivity intro = next(product, ProductIntroActivity.class);
        // The intro shows the product's title and loads its commodity page.
        assertEquals("寻找阿拉米", text(intro, R.id.title));
        assertEquals("http://app-host.example/commodity.html", url(intro.findViewById(R.id.webview)));

        // "play" opens the toy game's own app; while it is not installed, its page
        product.findViewById(R.id.go_play_button).performClick();
        Intent page = shadowOf(product).getNextStartedActivity();
        // With no app installed for the toy, play falls back to viewing its web page.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://h5.example/alami.html", page.getDataString());
        ComponentName toy = new ComponentName("com.megsee.alami", "com.megsee.alami.MainActivity");
        // Registers the toy's main activity with a launcher filter in the shadow package manager.
        // After that the app's lookup finds the toy installed, and the second press starts it
        // directly.
        shadowOf(product.getPackageManager()).addActivityIfNotPresent(toy);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(product.getPackageManager()).addIntentFilterForActivity(toy, launcher);
        product.findViewById(R.id.go_play_button).performClick();
        assertEquals(toy, shadowOf(product).getNextStartedActivity().getComponent());
    }

    @Test
    public void productPageHooksOpenTheLanguageGameTheChildFormWebSourcesAndTheLatestActivity() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account account = childKnown(Jobs.loggedIn());
        // the art page, as MyEnergyActivity2 opens it
        GobuyOrPlayActivity product = start(GobuyOrPlayActivity.class, new Intent().putExtra("categoryId", 3));
        WebView web = product.findViewById(R.id.webview);
        // The page URL carries the account's user id and token.
        assertTrue(url(web).contains("userid=" + account.userid + "&token=" + account.token));

        follow(web, "wideep-call://black/middle");
        Intent game = shadowOf(product).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), game.getComponent().getClassName());
        // The middle-class link launches the language game with class 2, the same value the
        // middle-class button saves.
        assertEquals(2, game.getIntExtra("class", -1));

        follow(web, "wideep-call://open/loginui");
        PopupWindow window = popup();
        View form = window.getContentView();
        // Waits until the form shows the nickname the server holds, so the form's own load has
        // finished before `fillChild` edits it.
        Jobs.waitFor("the child's info", () -> "小明".equals(
                ((EditText) form.findViewById(R.id.me_child_name_value)).getText().toString()));
        fillChild(form, "小明", 4, R.id.me_child_small_class);
        Jobs.waitFor("the child's info saved", () -> !window.isShowing());
        // The small-class button saves as `classType` 1.
        assertEquals(1, account.classType);
        // The saved birthday is whatever the form displays after the wheels, whichever date that
        // is.
        assertEquals(((TextView) form.findViewById(R.id.me_child_birthday_value)).getText().toString(),
                account.birthday);

        // The skip link names the page path between `starturl` and `endurl` and asks for it to be
        // opened locally.
        follow(web, "wideep-call://skip/starturl/alami-find/small/index.html/endurl/token/1/userid/1/bar/1/screen/y"
                + "/opentype/local");
        Jobs.waitFor("the downloaded page", () -> url(web).startsWith("file://"));
        assertTrue(url(web).endsWith("/alami-find/small/index.html?token=" + account.token + "&userid="
                + account.userid));
        // The download also stores a small version number above zero.
        assertTrue(PreferenceUtils.getsInstance(product).getSmallVersion() > 0);
        assertTrue(server.requested.contains("/activity/GetLatestActivity"));

        // The join link starts `EventActivity` with the id and name of the latest activity fetched
        // from the server.
        follow(web, "js-call://skip/join");
        Intent event = shadowOf(product).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("12", event.getStringExtra("activity_id"));
        assertEquals("我家的小动物", event.getStringExtra("activity_name"));
    }

    /** The product page's child form keeps the birthday the server holds when the parent leaves it as it is. */
    @Test
    public void productPageChildFormKeepsAnUnchangedBirthday() throws Exception {
        UserApi.Account account = childKnown(Jobs.loggedIn());
        GobuyOrPlayActivity product = start(GobuyOrPlayActivity.class, new Intent().putExtra("categoryId", 3));
        follow(product.findViewById(R.id.webview), "wideep-call://open/loginui");
        PopupWindow window = popup();
        View form = window.getContentView();
        TextView birthday = form.findViewById(R.id.me_child_birthday_value);
        // The form fills in the server's birthday after it opens, so the test waits before
        // touching the wheels.
        Jobs.waitFor("the child's birthday", () -> "2020-3-1".equals(birthday.getText().toString()));

        // a look at the wheels, cancelled: February 2020 has a 29th and no 30th
        birthday.performClick();
        ((WheelView) form.findViewById(R.id.wheel_year)).setCurrentItem(2020 - 2008);
        ((WheelView) form.findViewById(R.id.wheel_month)).setCurrentItem(1);
        WheelView day = form.findViewById(R.id.wheel_day);
        // Day index 28 is the 29th. Asking for index 29, the 30th, is clamped back to 28 because
        // that month has no 30th.
        day.setCurrentItem(28);
        day.setCurrentItem(29);
        assertEquals(28, day.getCurrentItem());
        // Cancel discards the wheel choice, so the form keeps the server's birthday.
        form.findViewById(R.id.wheel_cancel).performClick();

        form.findViewById(R.id.certain).performClick();
        // With nothing changed, the test presses the second upload button directly instead of
        // checking which variant is visible as `fillChild` does.
        form.findViewById(R.id.certain_upload_2).performClick();
        Jobs.waitFor("the child's info saved", () -> !window.isShowing());
        assertEquals("2020-3-1", account.birthday);
        // The unchanged birthday is kept both on the server and in local preferences.
        assertEquals("2020-3-1", PreferenceUtils.getsInstance(product).getBirthday());
    }
}
