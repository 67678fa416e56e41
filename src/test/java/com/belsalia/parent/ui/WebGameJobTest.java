/*
 * Drives the app's web and game screens under Robolectric: game package downloads, the AR toy
 * game, page hooks and share callbacks. Each test starts from Jobs.fresh, takes a server and a
 * logged-in account from Jobs, and builds activities with their intents. It then plays the page
 * through Page. Results are read from started intents, the WebView's last loaded URL, toasts,
 * dialogs, files on disk and the server's request log. A URL loaded with "javascript:" is how the
 * app calls a page function, so lastUrl is also where its replies show up.
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.AppHost;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.sinaapi.SinaCallBackActivity;
import com.belsalia.parent.ui.vuforiatest.ImageTargetRenderer;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.ParentDialog;
import com.belsalia.parent.wxapi.WXEntryActivity;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.TrackerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import server.GameApi;
import server.StandInServer;
import server.UserApi;

/**
 * Game packages, the AR toy game, web pages with native hooks, share callbacks. Robolectric's
 * WebView loads no page and runs no script, so {@link Page} plays the page's part: it calls the hooks a page calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebGameJobTest {

    /**
     * Runs before every test, so each test begins from the state Jobs.fresh sets up; a reflective
     * failure there fails the test.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }

    /** A page in a WebView: it asks for js-call:// and wideep-call:// URLs and calls the "Android" interface. */
    static class Page {
        final WebView web;

        Page(WebView web) {
            this.web = web;
        }

        /** The page navigates to url, which the WebViewClient may take over. */
        void go(String url) {
            // Calls the client the activity installed directly and ignores its boolean; a URL the
            // client does not take over loads nothing, since Robolectric's WebView does no
            // navigation of its own.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        }

        /** The page has finished loading. */
        void loaded() {
            // Reports the latest loaded URL as finished; whatever the client loads in reply, such
            // as the GetParameter call checked in the toy game test, becomes the new lastUrl.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }

        /** The "Android" JavaScript interface, as the page's script reaches it. */
        Object android() {
            // Returns the object the activity registered under "Android"; callers cast it to
            // WebAppInterface.
            return shadowOf(web).getJavascriptInterface("Android");
        }

        String lastUrl() {
            // Includes "javascript:" URLs, so after a hook this is the app's latest call into the
            // page.
            return shadowOf(web).getLastLoadedUrl();
        }
    }

    /** The WebView that XWebActivity and AlamiGameWebActivity add to their layout in code. */
    private static WebView addedWebView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the content view's first child being a ViewGroup whose first child is the
        // WebView; any other layout throws ClassCastException.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeks first and only then takes the intent, so each call consumes one started screen and
        // the next call sees the following one.
        Jobs.waitFor("a started screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void xGamePackageIsDownloadedUnzippedAndOpenedWithTheToken() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account account = Jobs.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TransferParameters game = new TransferParameters();
        // The download URL also names the unzip directory, built below from its MD5.
        game.downUrl = GameApi.packageUrl(server, "x-1");
        game.gameId = "1";
        game.linkUrl = "index.html";
        game.entryType = 5;
        // gameId "1" and entryType 5 come back in the opened URL as activityId=1 and enterType=5,
        // after the token and userid.
        main.openXGame(game);

        Intent open = nextStarted(main);
        // Same download URL, same MD5, same directory: this is what lets the second openXGame
        // below reuse the files.
        String dir = BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(game.downUrl.getBytes());
        assertEquals(XWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("file://" + dir + "/index.html?token=" + account.token + "&userid=" + account.userid
                + "&enterType=5&activityId=1", open.getStringExtra("WEB_URL"));
        assertTrue(new File(dir, "index.html").isFile());

        XWebActivity x = Robolectric.buildActivity(XWebActivity.class, open).setup().get();
        // The microphone is allowed; a second later the game page loads.
        x.findViewById(R.id.microphone_hint_ok).performClick();
        // Advances the main looper by one second so the delayed load has run before lastUrl is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Page page = new Page(addedWebView(x));
        assertEquals(open.getStringExtra("WEB_URL"), page.lastUrl());
        page.go("wideep-call://close");
        assertTrue(x.isFinishing());

        // Request count before the second open; equal counts afterwards prove the package was not
        // fetched again.
        long downloads = count(server, "/files/x-1.zip");
        main.openXGame(game);
        assertEquals(open.getStringExtra("WEB_URL"), nextStarted(main).getStringExtra("WEB_URL"));
        assertEquals(downloads, count(server, "/files/x-1.zip"));
    }

    @Test
    public void aPackageThatCannotBeDownloadedTellsTheUserAndOpensNothing() throws Exception {
        StandInServer server = Jobs.server();
        Jobs.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TransferParameters game = new TransferParameters();
        game.downUrl = GameApi.packageUrl(server, "x-404");
        game.gameId = "404";
        game.linkUrl = "index.html";
        main.openXGame(game);

        // The toast text is the only signal of the failure; afterwards the package path must not
        // exist and no screen may have started.
        Jobs.waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(game.path).exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void toyGameOpensTheArViewThatStartsTracksAndStopsAndClosesWithTheGrowthMessage() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account account = Jobs.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TransferParameters toy = new TransferParameters();
        toy.downUrl = GameApi.packageUrl(server, "toy-1");
        toy.linkUrl = "index.html";
        assertTrue(main.entityGameEntry(toy));
        Intent open = nextStarted(main);
        assertEquals(AlamiGameWebActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<AlamiGameWebActivity> screen = Robolectric.buildActivity(AlamiGameWebActivity.class, open)
                .setup();
        AlamiGameWebActivity game = screen.get();
        Page page = new Page(addedWebView(game));
        assertEquals(open.getStringExtra("WEB_URL"), page.lastUrl());
        page.loaded();
        // On page finished the activity passes userid then token, in that order, to GetParameter.
        assertEquals("javascript:GetParameter('" + account.userid + "','" + account.token + "')", page.lastUrl());

        // The page asks for the AR view of level 14 of the middle class: the model is read from the package,
        // then the engine starts and tracks the targets of the package's data set.
        page.go("wideep-call://openAR/class/middle/level/14");
        // Three conditions, since the tracker, its active data set and the mRenderer field are
        // each set separately.
        Jobs.waitFor("the AR tracking", () -> tracker() != null && tracker().getActiveDataSet() != null
                && ReflectionHelpers.getField(game, "mRenderer") != null);
        assertEquals("carrot", tracker().getActiveDataSet().getTrackable(0).getName());
        // The GL thread draws the first frame: the AR view is ready. The child leaves it: the page's timer goes on.
        ((ImageTargetRenderer) field(game, "mRenderer")).onDrawFrame(null);
        AppHost.run(100);
        View back = game.findViewById(R.id.back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.GONE, game.findViewById(R.id.ar_parent).getVisibility());
        // "starttmie" is the page's function name as the app calls it.
        assertEquals("javascript:starttmie()", page.lastUrl());

        // The account object is read again after the close, so the +5 is growth the server
        // recorded for this record.
        int grouth = account.grouth;
        page.go("wideep-call://webclose/gameRecordId/31/gameType/alami/gamekey/middle");
        Jobs.waitFor("the growth message", () -> ShadowDialog.getLatestDialog() instanceof ParentDialog);
        assertEquals(grouth + 5, account.grouth);
        Dialog growth = ShadowDialog.getLatestDialog();
        assertEquals("陪伴指数+5", ((TextView) growth.findViewById(R.id.content)).getText().toString());
        growth.findViewById(R.id.button).performClick();
        assertTrue(game.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the screen must leave no ObjectTracker behind.
        assertNull(tracker());
    }

    @Test
    public void webPageHooksReadChildInfoUploadAPhotoFetchWebSourcesOpenAScreenAndClose() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account account = Jobs.loggedIn();
        // Set before the screen opens; the info window must later show it.
        account.nickname = "豆豆";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryWebActivity.class)
                .putExtra("activity_name", "亲子活动").putExtra("activity_url", server.url() + "/pages/event.html")
                .putExtra("activity_id", "7").putExtra("actionbar_state", false).putExtra("sort_type", 5);
        CategoryWebActivity category = Robolectric.buildActivity(CategoryWebActivity.class, intent).setup().get();
        Page page = new Page(category.findViewById(R.id.webview));
        // Only a prefix is checked, so the app may append more parameters after activityId.
        assertTrue(page.lastUrl().startsWith(server.url() + "/pages/event.html?&userid=" + account.userid
                + "&token=" + account.token + "&activityId=7"));

        // Child info: the page opens the child's info window, which shows what the server holds.
        page.go("wideep-call://open/loginui");
        // The info window is the latest popup the application has seen, not one held by the
        // activity.
        PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView name = info.getContentView().findViewById(R.id.me_child_name_value);
        Jobs.waitFor("the child's name", () -> "豆豆".contentEquals(name.getText()));
        info.dismiss();

        // A photo for picture 2: picked from the album, cropped, uploaded; the page gets its URL.
        page.go("wideep-call://photo/index/2");
        // The positive button picks from the album, as the ACTION_PICK intent checked at the end
        // of this test shows.
        choose(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(category).getNextStartedActivity();
        File picked = picture(new File(category.getCacheDir(), "picked.jpg"));
        shadowOf(category).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(category).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the cropped file at the path the crop intent asked for, then returns that same
        // URI as the result.
        picture(new File(cropped.getPath()));
        shadowOf(category).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        Jobs.waitFor("the photo's URL", () -> page.lastUrl().startsWith("javascript:getPhotoUrl("));
        // Keeps the first argument, the URL; the second, '2', is the index from photo/index/2.
        String photo = page.lastUrl().replaceAll("javascript:getPhotoUrl\\('(.*)','2'\\)", "$1");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The fetched URL must serve exactly the bytes of image.jpg under BELSALIA_RECORD.
        assertArrayEquals(Files.readAllBytes(new File(BelsaliaApplication.BELSALIA_RECORD, "image.jpg").toPath()),
                Jobs.fetch(photo));
        // The "Android" interface: the page asks for an image from the album.
        ((WebAppInterface) page.android()).getImage(1);
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, shadowOf(category).getNextStartedActivity().getAction());

        // Web sources of the middle class: downloaded and unzipped at the first open, used as they are later.
        String local = "wideep-call://skip/starturl/alami-find/middle/index.html/endurl/token/1/userid/1/bar/0/screen/x"
                + "/opentype/local";
        String file = "file://" + BelsaliaApplication.BELSALIA_ALAMI + "/alami-find/middle/index.html?token="
                + account.token + "&userid=" + account.userid;
        page.go(local);
        Jobs.waitFor("the local page", () -> file.equals(page.lastUrl()));
        assertTrue(new File(BelsaliaApplication.BELSALIA_ALAMI, "alami-find/middle/index.html").isFile());
        long downloads = count(server, "/files/web-middle-1.zip");
        // Navigates elsewhere so the second open starts from a different page.
        page.go(server.url() + "/pages/other.html");
        page.go(local);
        Jobs.waitFor("the local page again", () -> file.equals(page.lastUrl()));
        // An unchanged count means the sources were used from disk.
        assertEquals(downloads, count(server, "/files/web-middle-1.zip"));

        // A page in a new screen, which alerts and closes with the growth message.
        page.go("wideep-call://skip/starturl/" + server.url().substring(7) + "/pages/more.html/endurl/token/0/userid/0"
                + "/bar/1/screen/y/opentype/new");
        // Opening a new screen finishes the category screen.
        assertTrue(category.isFinishing());
        Intent open = shadowOf(category).getNextStartedActivity();
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, open).setup().get();
        Page more = new Page(web.findViewById(R.id.webview));
        assertEquals(server.url() + "/pages/more.html", more.lastUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.actionbar).getVisibility());
        // The message is URL-encoded in the path and must appear decoded in the alert.
        more.go("wideep-call://alert/msg/" + Uri.encode("答对了"));
        assertEquals("答对了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        more.go("wideep-call://webclose/gameRecordId/41/gameType/web/gamekey/more");
        Jobs.waitFor("the growth message", () -> ShadowDialog.getLatestDialog() instanceof ParentDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageSharesToWeChatWeiboAndQqAndIsToldOfEachSuccess() throws Exception {
        StandInServer server = Jobs.server();
        Jobs.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryWebActivity.class)
                .putExtra("activity_name", "亲子活动").putExtra("activity_url", server.url() + "/pages/event.html")
                .putExtra("activity_id", "8").putExtra("sort_type", 5);
        CategoryWebActivity category = Robolectric.buildActivity(CategoryWebActivity.class, intent).setup().get();
        Page page = new Page(category.findViewById(R.id.webview));
        page.go("wideep-call://share/title/" + Uri.encode("春天") + "/Description/" + Uri.encode("一起去看花")
                + "/starturl/" + server.url().substring(7) + "/pages/event.html/endurl");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        // WeChat answers through WXEntryActivity.
        sheet.getContentView().findViewById(R.id.share_weixin).performClick();
        // The WeChat screen is started through the application context, so it is taken from the
        // application's shadow.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The entry screen finishes during setup, after it has shown the toast and told the page
        // sharesuccess(1).
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:sharesuccess(1)", page.lastUrl());

        // Weibo answers through SinaCallBackActivity.
        ShadowToast.reset();
        sheet.getContentView().findViewById(R.id.share_sina).performClick();
        Intent weibo = shadowOf(category).getNextStartedActivity();
        // Resolved through the package manager, so the check holds however the intent names its
        // target.
        assertEquals(SinaCallBackActivity.class.getName(), category.getPackageManager()
                .resolveActivity(weibo, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(SinaCallBackActivity.class, weibo).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:sharesuccess(2)", page.lastUrl());

        // QQ answers the listener.
        ShadowToast.reset();
        sheet.getContentView().findViewById(R.id.share_qq).performClick();
        // No screen is involved for QQ; toast and page call come right after the click.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:sharesuccess(3)", page.lastUrl());
    }

    /** Chooses a button of the latest alert dialog. */
    private static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs work the click posted to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG, as the album or the crop screen leaves it. */
    private static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap compressed as JPEG at quality 90.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static ObjectTracker tracker() {
        // Null while no object tracker exists, which is what the toy game test expects after
        // destroy.
        return (ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Looks only at fields the runtime class itself declares; a field from a superclass throws
        // NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static long count(StandInServer server, String path) {
        // Counts requests whose path equals this string exactly; a path carrying a query would not
        // count.
        return server.requested.stream().filter(path::equals).count();
    }
}
