/*
 * Exercises the art features through the app's screens: the user's unsent works and experts'
 * feedback, events joined from the Discover tab, uploads made through the event page's JavaScript
 * bridge, and prizes. Each test first seeds the server by posting works, serving PNG files or
 * awarding a prize. It then builds activities with Robolectric, taps views and uses Jobs.waitFor
 * until list counts, texts or the server's art store match. The two empty @Implements classes
 * replace Robolectric's TabHost shadows, so the framework's own tab code runs and the feedback tab
 * can be tapped. items, row and drag map adapter positions onto the list's header-adjusted
 * children and simulate a finger.
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsalia.parent.AppHost;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.wxapi.WXEntryActivity;
import com.belsalia.language.widgets.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import server.StandInServer;
import server.UserApi;

/** My art, art events with uploads, prizes, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ArtJobTest.DeviceTabHost.class, ArtJobTest.DeviceTabSpec.class})
public class ArtJobTest {

    // Before every test, the preference and share singletons are rebuilt against this test's
    // Application.
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Robolectric's TabHost shadows keep the tabs to themselves; a device's TabHost puts them in its TabWidget. */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {
    }

    // Has no shadow methods, so TabSpec calls run the framework code; it is registered together
    // with DeviceTabHost in @Config.
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    /** The unsent works page by page, delete one, send three to an expert, read and like the feedback. */
    @Test
    public void myArtDeletesSendsToAnExpertAndLikesTheFeedback() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        PreferenceUtils prefs = PreferenceUtils.getsInstance(RuntimeEnvironment.getApplication());
        prefs.setBirthday("2011-5-14");
        prefs.setGender(MyArtActivity.MALE);
        // The picture URL is served by the server itself, so every posted work points at fetchable
        // PNG bytes.
        String picture = server.serve("works-" + me.userid + ".png", PNG, "image/png");
        for (String actId : new String[] {"101", "102", "103", "201", "202"}) {
            server.art.post(me, actId, 1, 1, picture);
        }

        MyArtActivity activity = Robolectric.buildActivity(MyArtActivity.class,
                new Intent().putExtra("has_feedback", false)).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.unsend_word_list);
        ListView list = pull.getRefreshableView();
        // Five works are posted but the first page holds four, so the fifth only arrives after the
        // pull-up below.
        Jobs.waitFor("the first page", () -> items(list) == 4);
        assertTrue(AppHost.visibleTexts(activity).contains("活动主题：童声朗读：春天来了"));

        // pulling up at the end loads the next page
        list.setSelection(3);
        AppHost.run(100);
        // An upward drag of 600 pixels at the end of the list starts the next page's request.
        drag(pull, -600);
        Jobs.waitFor("the second page", () -> items(list) == 5);

        // delete the newest, after the confirmation
        list.setSelection(0);
        AppHost.run(100);
        row(list, 0).findViewById(R.id.unsend_delete).performClick();
        // The confirmation is a layout inside the activity, not a Dialog, so its button is found
        // on the activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dialog).getVisibility());
        activity.findViewById(R.id.dialog_certain).performClick();
        Jobs.waitFor("the deletion", () -> items(list) == 4);
        // Row 0 was "202", the last one posted, so the list shows the newest work first.
        assertFalse(server.art.entries(me).containsKey("202"));

        // three checked works go to an expert
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.unsend_check).performClick();
        }
        activity.findViewById(R.id.actionbar_send_professor).performClick();
        // Three of the four remaining works are sent, leaving one unsent row.
        Jobs.waitFor("the sending", () -> items(list) == 1);
        assertEquals("发送成功，请等待专家反馈哦~", ShadowToast.getTextOfLatestToast());

        // The server's answer is queued before the feedback tab is opened, so the tab's first load
        // returns it.
        server.art.answer(me, "色彩很大胆，继续加油！");
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        AppHost.run(100);
        ListView feedback = ((PullToRefreshListView) activity.findViewById(R.id.feedback_list)).getRefreshableView();
        Jobs.waitFor("the feedback", () -> items(feedback) == 1);
        // The extra looper run lets the rows be drawn before their texts are read.
        AppHost.run(100);
        assertTrue(AppHost.visibleTexts(activity).contains("色彩很大胆，继续加油！"));
        row(feedback, 0).findViewById(R.id.zan).performClick();
        Jobs.waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A work checked and then deleted no longer counts: the three others checked go to an expert. */
    @Test
    public void myArtSendsTheCheckedWorksLeftAfterACheckedOneIsDeleted() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        PreferenceUtils prefs = PreferenceUtils.getsInstance(RuntimeEnvironment.getApplication());
        prefs.setBirthday("2011-5-14");
        prefs.setGender(MyArtActivity.MALE);
        String picture = server.serve("works-" + me.userid + ".png", PNG, "image/png");
        for (String actId : new String[] {"101", "102", "103", "201"}) {
            server.art.post(me, actId, 1, 1, picture);
        }

        MyArtActivity activity = Robolectric.buildActivity(MyArtActivity.class,
                new Intent().putExtra("has_feedback", false)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.unsend_word_list)).getRefreshableView();
        Jobs.waitFor("the works", () -> items(list) == 4);
        row(list, 0).findViewById(R.id.unsend_check).performClick();
        // Row 0, the newest work "201", is checked before it is deleted.
        row(list, 0).findViewById(R.id.unsend_delete).performClick();
        activity.findViewById(R.id.dialog_certain).performClick();
        Jobs.waitFor("the deletion", () -> items(list) == 3);
        assertFalse(server.art.entries(me).containsKey("201"));

        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.unsend_check).performClick();
        }
        activity.findViewById(R.id.actionbar_send_professor).performClick();
        // The three remaining works are checked and sent, which empties the list; every entry left
        // on the server is marked sent, and "201" is no longer among them.
        Jobs.waitFor("the sending", () -> items(list) == 0);
        assertEquals("发送成功，请等待专家反馈哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(server.art.entries(me).values().stream().allMatch(x -> x.sent));
    }

    /** My art opened on the experts' feedback, as the Discover tab's notice opens it, offers no sending there. */
    @Test
    public void myArtOpenedOnTheFeedbackOffersNoSendingToAnExpert() throws Exception {
        // The server is launched and a user logged in before the screen opens, though the test
        // checks only the action bar.
        Jobs.server();
        Jobs.loggedIn();
        MyArtActivity activity = Robolectric.buildActivity(MyArtActivity.class,
                new Intent().putExtra("has_feedback", true)).setup().get();
        // When opened with has_feedback true, the send-to-expert button is not shown.
        assertFalse(activity.findViewById(R.id.actionbar_send_professor).isShown());
    }

    /**
     * The Discover tab's art card opens the events; others' works; the three going events joined from
     * their pages, each with a picture (one also with a recording and a WeChat share); the three works go to an expert.
     */
    @Test
    public void artEventsAreJoinedFromTheDiscoverCardAndTheirWorksSentToAnExpert() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        PreferenceUtils prefs = PreferenceUtils.getsInstance(RuntimeEnvironment.getApplication());
        prefs.setBirthday("2011-5-14");
        prefs.setGender(MyArtActivity.MALE);
        for (String name : new String[] {"小明", "小红", "小刚"}) {
            UserApi.Account other = Jobs.account();
            other.nickname = name;
            // Each of the three other accounts posts a work with its own served picture to event
            // "205", so the event page lists all three names.
            server.art.post(other, "205", 1, 1, server.serve("p18-" + other.userid + ".png", PNG, "image/png"));
        }

        MainActivity area = Robolectric.buildActivity(MainActivity.class).setup().get();
        View discover = area.getSupportFragmentManager().findFragmentByTag("discovery").getView();
        discover.findViewById(R.id.tab_two).performClick();
        ListView cards = discover.findViewById(R.id.online_game_list_view);
        // items() subtracts only headers, so the wait compares against the footer count to tell
        // when a real card has arrived.
        Jobs.waitFor("the art card", () -> items(cards) > cards.getFooterViewsCount());
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        ArtMainActivity main = Robolectric.buildActivity(ArtMainActivity.class,
                shadowOf(area).getNextStartedActivity()).setup().get();
        LinearLayout events = main.findViewById(R.id.layout_new_art);
        // three events going, then one row of two coming; the three ended ones below the header
        Jobs.waitFor("the events", () -> events.getChildCount() == 4);
        // The ended list's adapter counts its one header plus the three ended events.
        assertEquals(1 + 3, ((ListView) main.findViewById(R.id.art_list)).getAdapter().getCount());
        // Child 2 is the third going event, the one whose works are stored under "205" below.
        events.getChildAt(2).performClick();
        EventActivity event = Robolectric.buildActivity(EventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Jobs.waitFor("the others' works", () -> AppHost.visibleTexts(event).containsAll(Arrays.asList("小明", "小红", "小刚")));

        UploadActivity upload = join(event);
        WebView web = upload.findViewById(R.id.web_activity);
        // The map is captured once and watched later; the picture asked for with getImage(1) lands
        // under "1-1" and the recording from getRecord(2) under "2-2".
        Map<String, Map<String, Object>> works = server.art.entries(me).get("205").works;
        // "Android" is the name under which the app registered its bridge on the web view; calling
        // the bridge's methods directly plays the part of the page's script.
        WebAppInterface page = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");

        // the page asks for a picture
        pickPicture(upload, page);
        Jobs.waitFor("the picture", () -> works.containsKey("1-1"));
        String picture = (String) works.get("1-1").get("mediaUrl");
        // The uploaded bytes must equal the image.jpg the app wrote under BELSALIA_RECORD from the
        // album photo.
        assertArrayEquals(Files.readAllBytes(new File(BelsaliaApplication.BELSALIA_RECORD, "image.jpg").toPath()),
                Jobs.fetch(picture));
        // The page is told through a javascript: URL carrying the media URL and the index '1'.
        Jobs.waitFor("the page told", () -> shadowOf(web).getLastLoadedUrl().equals("javascript:showGetImg('" + picture + "','1')"));

        // the page asks for a recording; the device's microphone fills the file while it records
        page.getRecord(2);
        AppHost.run(100);
        upload.findViewById(R.id.recording_abort).performClick();
        // Between the two taps on recording_abort the test writes the bytes into <userid>.m4a. The
        // file uploaded after the second tap is then expected to hold exactly PNG.
        Files.write(new File(BelsaliaApplication.BELSALIA_RECORD, me.userid + ".m4a").toPath(), PNG);
        upload.findViewById(R.id.recording_abort).performClick();
        Jobs.waitFor("the recording", () -> works.containsKey("2-2"));
        assertArrayEquals(PNG, Jobs.fetch((String) works.get("2-2").get("mediaUrl")));

        // and shares the event to WeChat
        while (shadowOf(upload).getNextStartedActivity() != null) {
            // the album's intent, already answered
        }
        page.shareToWeixin("我的作品", picture, server.url() + "/files/art-205.png");
        // Peeking leaves the intent in the queue, so the next line can still take it and check its
        // component.
        Jobs.waitFor("WeChat", () -> shadowOf(upload).peekNextStartedActivity() != null);
        assertEquals(WXEntryActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

        // the two other going events, a picture each
        for (int i = 0; i < 2; i++) {
            // Children 0 and 1 are the other two going events; each is joined on a fresh
            // EventActivity from main's latest started intent.
            events.getChildAt(i).performClick();
            UploadActivity next = join(Robolectric.buildActivity(EventActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get());
            // The event id comes from the upload screen's own intent, so the wait watches that
            // event's entry on the server.
            String actId = next.getIntent().getStringExtra("activity_id");
            pickPicture(next, (WebAppInterface) shadowOf((WebView) next.findViewById(R.id.web_activity))
                    .getJavascriptInterface("Android"));
            Jobs.waitFor("the picture of " + actId, () -> server.art.entries(me).get(actId).works.containsKey("1-1"));
        }

        MyArtActivity mine = Robolectric.buildActivity(MyArtActivity.class,
                new Intent().putExtra("has_feedback", false)).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.unsend_word_list)).getRefreshableView();
        // Exactly one work was made for each of the three going events, so three unsent rows
        // appear.
        Jobs.waitFor("the three works among mine", () -> items(list) == 3);
        assertTrue(AppHost.visibleTexts(mine).contains("活动主题：我的动物朋友"));
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.unsend_check).performClick();
        }
        mine.findViewById(R.id.actionbar_send_professor).performClick();
        Jobs.waitFor("the sending", () -> items(list) == 0);
        assertEquals("发送成功，请等待专家反馈哦~", ShadowToast.getTextOfLatestToast());
    }

    /** Joins the event from its page: the upload page, once the server has given the key. */
    private static UploadActivity join(EventActivity event) throws InterruptedException {
        event.findViewById(R.id.join_activity).performClick();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        WebView web = upload.findViewById(R.id.web_activity);
        // String.valueOf turns a null last URL, before any load, into the text "null" instead of
        // failing. The wait ends once the page has been loaded with the key from the server.
        Jobs.waitFor("joining", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("&publickey="));
        return upload;
    }

    /** The page asks for a picture, which comes from the album. */
    private static void pickPicture(UploadActivity upload, WebAppInterface page) throws Exception {
        // getImage(1) opens an AlertDialog; its positive button leads to the album, whose intent
        // is started for a result.
        page.getImage(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper run lets the album intent be started before it is fetched below.
        AppHost.run(100);
        File photo = new File(upload.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), PNG);
        // Answers that album intent with RESULT_OK and the file Uri of a PNG written into the
        // cache directory, as a gallery would.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    /** An upload that fails: the upload server is unreachable; the loading ends in a notice, nothing is posted. */
    @Test
    public void uploadToAnUnreachableServerPostsNothing() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, new Intent()
                .putExtra("link_url", "http://sample-host.example/parents/activity/upload.html?activityid=202")
                .putExtra("activity_name", "童声朗读：春天来了")
                .putExtra("activity_id", "202")).setup().get();
        // Opening the upload screen joins event "202" on the server before any upload is tried.
        Jobs.waitFor("joining", () -> server.art.entries(me).containsKey("202"));
        WebView web = upload.findViewById(R.id.web_activity);
        String uploadServer = System.getProperty("belsalia.upload.url");
        int port;
        // Binding port 0 picks a free port, and the try block closes it again, so nothing is
        // listening there when the upload is tried.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The upload address is read from this system property; the finally block puts the earlier
        // value back for the tests that follow.
        System.setProperty("belsalia.upload.url", "http://127.0.0.1:" + port + "/server/getserver");
        try {
            pickPicture(upload, (WebAppInterface) shadowOf(web).getJavascriptInterface("Android"));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The loading dialog is captured while it shows, then must be dismissed once the
            // request-failed toast appears.
            Jobs.waitFor("the notice", () -> upload.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
        } finally {
            System.setProperty("belsalia.upload.url", uploadServer);
        }
        assertTrue(server.art.entries(me).get("202").works.isEmpty());
        // Nothing was posted for "202", and the page was never told of a picture through a
        // javascript: URL.
        assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
    }

    /** The winners' page; a winner's prize message, the prize address with the area wheels, then the prize. */
    @Test
    public void winnerGivesThePrizeAddressAndSeesThePrize() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        // The nickname is set before the award, and it appears in the title of the prize page
        // checked at the end.
        me.nickname = "小雨";
        server.art.award(me, "101");

        ArtMainActivity main = Robolectric.buildActivity(ArtMainActivity.class,
                new Intent().putExtra("category_id", 2)).setup().get();
        TextView message = main.findViewById(R.id.hint_has_finish);
        // The prize message becomes visible only after the server's reply marks this user as a
        // winner.
        Jobs.waitFor("the prize message", () -> message.getVisibility() == View.VISIBLE);
        ListView ended = main.findViewById(R.id.art_list);
        // With one header at list position 0, selecting 1 puts the first ended event at the top,
        // so row(ended, 0) computes 0 + 1 - 1 = child 0.
        ended.setSelection(1);
        AppHost.run(100);
        assertEquals(View.VISIBLE, row(ended, 0).findViewById(R.id.award_self).getVisibility());
        row(ended, 0).findViewById(R.id.award_list).performClick();
        AwardChildrenActivity winners = Robolectric.buildActivity(AwardChildrenActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("画画我的好朋友获奖名单", ((TextView) winners.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf((WebView) winners.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("?userId=" + me.userid + "&activityId=101"));

        message.performClick();
        AddressAwardEditActivity edit = Robolectric.buildActivity(AddressAwardEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for both the personal-info form and the region data in the preferences, because
        // the area wheels draw on those regions.
        Jobs.waitFor("the prize and the areas", () -> edit.findViewById(R.id.layout_infor_personal).isShown()
                && PreferenceUtils.getsInstance(edit).getRegions() != null);
        edit.findViewById(R.id.address_city_persional_edit).performClick();
        ((WheelView) edit.findViewById(R.id.wheel_province)).setCurrentItem(1);
        ((WheelView) edit.findViewById(R.id.wheel_city)).setCurrentItem(1);
        edit.findViewById(R.id.wheel_confirm).performClick();
        assertEquals("广东省 深圳市 罗湖区", ((TextView) edit.findViewById(R.id.address_city_persional_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.address_city_personal_detail_edit)).setText("科技园1号");
        ((EditText) edit.findViewById(R.id.address_personal_receiver_name_edit)).setText("王芳");
        ((EditText) edit.findViewById(R.id.address_personal_mobile_edit)).setText("13800138000");
        edit.findViewById(R.id.address_personal_get_award).performClick();
        // Confirms the address in the in-screen dialog layout; afterwards the screen shows the
        // prize under the child's nickname.
        edit.findViewById(R.id.certain_dialog_certain).performClick();
        Jobs.waitFor("my prize", () -> AppHost.visibleTexts(edit).contains("小雨的获奖作品"));
        assertTrue(AppHost.visibleTexts(edit).contains("获得「彩笔一盒」"));
        // award() returns the award record for event "101", from which the saved address is read;
        // the keys are spelled as the server stores them.
        Map<String, Object> address = server.art.award(me, "101").address;
        assertEquals("440303", address.get("areaCode"));
        assertEquals("王芳", address.get("reciverName"));
    }

    /** The items of the list, without its headers. */
    private static int items(ListView list) {
        // Adapter count minus headers; footers are still counted, so a count of 5 with one header
        // gives 4.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The row of this adapter position that the list shows. */
    private static View row(ListView list, int position) {
        // The child index is position + headers - first visible position: position 2 with one
        // header and first visible 1 gives child 2, and it is null when the row is off screen.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A finger dragging over the view by dy pixels and letting go. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The gesture starts at the view's centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves follow, 10 ms apart, each covering a tenth of dy: with dy -600 they go to
            // y - 60, y - 120 and so on up to y - 600.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The finger lifts at the full offset, 120 ms after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
