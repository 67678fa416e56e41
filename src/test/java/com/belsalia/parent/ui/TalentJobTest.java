/*
 * Tests the talent screens under Robolectric: the talent tab in MainActivity, the detail grid of
 * MyEnergyActivity2, the comment screen, and a friend's view of a talent. Each test resets through
 * Jobs.fresh(), gives the account growth with grow() before any screen loads, and then drives the
 * screens through the intents they start. detail() and commentOf() build screens the way
 * EnergyFragment and a tap on the grid start them, and tap() clicks a cell of the R.id.energys
 * grid. Some tests call RPCClient directly through rpc() to set up the server's data, and some
 * read Jobs.server().requested to check which paths were, or were not, requested.
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.AppHost;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.NetConstants;
import com.belsalia.parent.data.GetEnergyData;
import com.belsalia.parent.params.GetCategoryEnergyParam;
import com.belsalia.parent.params.GetMyEnergyParam;
import com.belsalia.parent.params.SetSecretParam;
import com.belsalia.parent.res.CommonRes;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.fragment.EnergyFragment;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import server.StandInServer;
import server.UserApi;

/** The talent tab, a talent's detail, its games and teacher feedback, comments, privacy, sharing, a friend's talent. */
@RunWith(RobolectricTestRunner.class)
public class TalentJobTest {

    /**
     * Runs before every test, so each test starts from whatever state Jobs.fresh() sets up.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }

    @Test
    public void talentTabLightsWhatTheGrowthReachedCachesItAndOpensTheDetail() throws Exception {
        UserApi.Account me = Jobs.loggedIn();
        // The growth is applied before MainActivity loads, so the tab's first request already sees
        // it.
        me.grow(10, "数数");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's TabHost keeps no tab views to tap: the tab is chosen as a tap on it does.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The talent views are null until the tab's fragment view exists, hence the null check
        // before shows().
        Jobs.waitFor("the talents", () -> main.findViewById(R.id.energy_art) != null
                && shows(main.findViewById(R.id.energy_art), R.drawable.dis2_kjys_no));
        assertTrue(shows(main.findViewById(R.id.energy_math), R.drawable.dis2_sxlj_nor));
        assertTrue(shows(main.findViewById(R.id.energy_language), R.drawable.dis2_yynl_nor));
        assertTrue(shows(main.findViewById(R.id.energy_sport), R.drawable.dis2_ydnl_no));

        // Rebuilds the parameters the tab sends, so that base URL plus path plus "?" plus the
        // parameter text gives the same cache key the client stored the reply under.
        GetMyEnergyParam param = new GetMyEnergyParam();
        param.setUserId(me.userid);
        param.setToken(PreferenceUtils.getsInstance(main).getLoginToken());
        param.setAppkey(BelsaliaApplication.APP_KEY);
        String cached = RPCClient.getInstance().cacheGet(NetConstants.ALAMI_SERVER_URL() + "/usercenter/getCategory_v2?" + param);
        // The cached reply must mark category 1 as activated; cached is passed as the message, so
        // a failure prints the whole reply.
        assertTrue(cached, cached.contains("{\"categoryId\":1,\"isActivated\":true"));

        main.findViewById(R.id.energy_math).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyEnergyActivity2.class.getName(), detail.getComponent().getClassName());
        // A default of 0 is used, so a missing extra fails the comparison.
        assertEquals(EnergyFragment.ENERGY_MATH, detail.getIntExtra(EnergyFragment.CATEGORY_TYPE, 0));
    }

    @Test
    public void detailShowsTheCapacitiesAndAnUnlitOneStartsTheGame() throws Exception {
        UserApi.Account me = Jobs.loggedIn();
        me.grow(10, "数数");
        MyEnergyActivity2 detail = detail(EnergyFragment.ENERGY_MATH, "数学逻辑");
        assertTrue(AppHost.visibleTexts(detail).containsAll(Arrays.asList(
                "数数、比较、分类和推理的能力。", "和宝贝一起数一数身边的东西吧~")));
        GridView grid = detail.findViewById(R.id.energys);
        // The math talent has three capacities.
        assertEquals(3, grid.getAdapter().getCount());
        // the lit capacity is at level 1: its badge is the green "Lv1" picture
        View badge = grid.getAdapter().getView(0, null, grid).findViewById(R.id.energy_lv);
        assertEquals(0xff8bc34a, ((BitmapDrawable) badge.getBackground()).getBitmap().getPixel(3, 10));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recommend_games).getVisibility());

        // Cell 1 is an unlit capacity; peekNextStartedActivity does not remove the intent, so the
        // wait can poll it, while getNextStartedActivity then takes it.
        tap(detail, 1);
        Jobs.waitFor("the game", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent game = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlamiGameWebActivity.class.getName(), game.getComponent().getClassName());
        // the game's files, where its AR level data is read from, are those of the page it opens
        assertEquals("file://" + game.getStringExtra("x_resource_path") + "/index.html?token=" + me.token + "&userid="
                + me.userid, game.getStringExtra("WEB_URL"));
    }

    @Test
    public void teacherFeedbackOpensForLanguageAndArt() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        // classType is set on the account before the detail loads, and appears in the feedback URL
        // below as classType=2.
        me.classType = 2;
        me.grow(20, "画画");
        MyEnergyActivity2 language = detail(EnergyFragment.ENERGY_LANGUAGE, "语言表达");
        language.findViewById(R.id.teacher_feedback).performClick();
        Intent feed = shadowOf(language).getNextStartedActivity();
        assertEquals(TeacherFeedActivity.class.getName(), feed.getComponent().getClassName());
        TeacherFeedActivity page = Robolectric.buildActivity(TeacherFeedActivity.class, feed).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // categoryId=2 there is the language talent's id; url is the failure message.
        assertTrue(url, url.endsWith("?userId=" + me.userid + "&categoryId=2&classType=2"));
        tap(language, 1);
        // An unlit language capacity starts the language app's SplashActivity instead of a game.
        assertEquals(SplashActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        MyEnergyActivity2 art = detail(EnergyFragment.ENERGY_ART, "空间艺术");
        art.findViewById(R.id.teacher_feedback).performClick();
        Intent experts = shadowOf(art).getNextStartedActivity();
        assertEquals(TeacherFeedBackActivity.class.getName(), experts.getComponent().getClassName());
        // Only requests made after this point are examined, so the feedback list request counts
        // only if the new screen sent it.
        int before = server.requested.size();
        Robolectric.buildActivity(TeacherFeedBackActivity.class, experts).setup();
        Jobs.waitFor("the expert feedback list", () -> server.requested.subList(before, server.requested.size())
                .contains("/activity/GetToExpertActivityList"));
        tap(art, 1);
        Intent buy = shadowOf(art).getNextStartedActivity();
        assertEquals(GobuyOrPlayActivity.class.getName(), buy.getComponent().getClassName());
        // For art an unlit capacity opens the buy-or-play screen with the art category's id, 3.
        assertEquals(3, buy.getIntExtra("categoryId", 0));
    }

    @Test
    public void commentWithAFaceIsPosted() throws Exception {
        UserApi.Account me = Jobs.loggedIn();
        me.grow(10, "数数");
        EnergyCommentActivity comment = Robolectric.buildActivity(EnergyCommentActivity.class, commentOf(me)).setup().get();
        assertEquals("数感发展值", ((TextView) comment.findViewById(R.id.title)).getText().toString());
        EditText edit = comment.findViewById(R.id.keyboard_edit);
        // Clicking the box opens the comment layout.
        edit.performClick();
        assertEquals(View.VISIBLE, comment.findViewById(R.id.layout_comment_content).getVisibility());
        edit.setText("真棒");
        // The cursor goes after the two typed characters, so the face's token is inserted at the
        // end of the text.
        edit.setSelection(2);
        GridView faces = comment.findViewById(R.id.keyboard_gridview);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        assertEquals("真棒[微笑]", edit.getText().toString());
        comment.findViewById(R.id.keyboard_send).performClick();
        // The box is emptied after sending.
        assertEquals("", edit.getText().toString());

        MyEnergyActivity2 detail = detail(EnergyFragment.ENERGY_MATH, "数学逻辑");
        GridView grid = detail.findViewById(R.id.energys);
        // The first capacity's cell now counts one comment; getView builds a fresh cell from the
        // reloaded data on each poll.
        Jobs.waitFor("the comment count", () -> "1".equals(((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.energy_comment)).getText().toString()));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account me = Jobs.loggedIn();
        me.grow(10, "数数");
        EnergyCommentActivity comment = Robolectric.buildActivity(EnergyCommentActivity.class, commentOf(me)).setup().get();
        int before = server.requested.size();
        comment.findViewById(R.id.keyboard_send).performClick();
        // Gives any request time to be sent before the requests are checked.
        AppHost.run(300);
        assertFalse(server.requested.subList(before, server.requested.size()).contains("/userCenter/postComment"));
    }

    @Test
    public void commentIsMadePrivateAndSharedToWeChat() throws Exception {
        UserApi.Account me = Jobs.loggedIn();
        me.grow(10, "数数");
        EnergyCommentActivity comment = Robolectric.buildActivity(EnergyCommentActivity.class, commentOf(me)).setup().get();
        comment.findViewById(R.id.setting).performClick();
        // popupView searches the windows for the shown view, so it finds the menu the setting
        // button has just opened.
        TextView lock = (TextView) popupView(R.id.setting_private);
        assertEquals("设置为私密", lock.getText().toString());
        lock.performClick();
        assertEquals("设置为公开", lock.getText().toString());
        // commentOf builds a new detail screen, so the intent's IS_LOCKED extra reflects the
        // locked state the server now holds.
        assertEquals(MyEnergyActivity2.LOCKED, commentOf(me).getIntExtra(MyEnergyActivity2.IS_LOCKED, 0));

        comment.findViewById(R.id.setting).performClick();
        popupView(R.id.setting_share).performClick();
        popupView(R.id.share_weixin).performClick();
        // The share intent is read from the application's shadow rather than from the comment
        // screen's.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Building the WeChat entry screen shows the success toast, and the screen finishes
        // itself.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void friendsTalentShowsTheSameWayAndKeepsPrivateOnesClosed() throws Exception {
        // The friend's account is never logged in; its token comes from loginInfo and is used only
        // for the direct RPC calls.
        UserApi.Account friend = Jobs.account();
        friend.grow(30, "分类");
        String token = (String) Jobs.server().users.loginInfo(friend).get("token");
        GetCategoryEnergyParam own = new GetCategoryEnergyParam();
        own.setUserId(friend.userid);
        own.setToken(token);
        own.setCategoryId(EnergyFragment.ENERGY_MATH);
        // The friend's own view of the math talent, read to learn its comment ids.
        Res<GetEnergyData> mine = rpc(l -> RPCClient.getInstance().getCategoryEnergy(own, l));
        SetSecretParam secret = new SetSecretParam();
        secret.setUserId(friend.userid);
        secret.setToken(token);
        // Capacity 1's comment is made private; capacity 0 stays open.
        secret.setCommentId(mine.getData().getItems().get(1).getCommentId());
        secret.setOpenness(MyEnergyActivity2.LOCKED);
        assertTrue(((CommonRes) rpc(l -> RPCClient.getInstance().setSecret(secret, l))).getSuccess());

        // A second account now logs in and looks at the friend's talent.
        Jobs.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCategoryEnergyActivity.class)
                .putExtra(FriendCategoryEnergyActivity.CATEGORY_TYPE, EnergyFragment.ENERGY_MATH)
                .putExtra("friend_id", friend.userid);
        FriendCategoryEnergyActivity energy = Robolectric.buildActivity(FriendCategoryEnergyActivity.class, intent).setup().get();
        Jobs.waitFor("the friend's talent", () -> "数学逻辑".equals(((TextView) energy.findViewById(R.id.title)).getText().toString()));
        tap(energy, 0);
        Intent comment = shadowOf(energy).getNextStartedActivity();
        assertEquals(EnergyCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(mine.getData().getItems().get(0).getCommentId(), comment.getStringExtra(MyEnergyActivity2.COMMENT_ID));
        // The comment screen opens with the FRIEND relation, not the owner's.
        assertEquals(MyEnergyActivity2.FRIEND, comment.getIntExtra(MyEnergyActivity2.RELETIVE, 0));
        tap(energy, 1);
        // The private capacity starts no screen and shows only a toast.
        assertNull(shadowOf(energy).getNextStartedActivity());
        assertEquals("对方设置为私密，不能查看~", ShadowToast.getTextOfLatestToast());
        tap(energy, 2);
        // Capacity 2 has not been activated by the friend.
        assertEquals("他还没有激活此项能力哦~", ShadowToast.getTextOfLatestToast());
    }

    /** MyEnergyActivity2 as EnergyFragment starts it, once the server's detail has arrived. */
    private static MyEnergyActivity2 detail(int category, String name) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEnergyActivity2.class)
                .putExtra(EnergyFragment.CATEGORY_TYPE, category);
        MyEnergyActivity2 detail = Robolectric.buildActivity(MyEnergyActivity2.class, intent).setup().get();
        // Waits for the title, which is set once the server's detail has arrived.
        Jobs.waitFor(name, () -> name.equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        return detail;
    }

    /** The EnergyCommentActivity intent that tapping the first (lit) math capacity starts. */
    private static Intent commentOf(UserApi.Account me) throws InterruptedException {
        MyEnergyActivity2 detail = detail(EnergyFragment.ENERGY_MATH, "数学逻辑");
        tap(detail, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EnergyCommentActivity.class.getName(), intent.getComponent().getClassName());
        // The comment id begins with the account's userid.
        assertTrue(intent.getStringExtra(MyEnergyActivity2.COMMENT_ID).startsWith(me.userid));
        return intent;
    }

    private static void tap(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.energys);
        // The cell view is made with getView, and its position is passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static boolean shows(View view, int drawable) {
        // Drawables from the same resource share one ConstantState, so a reference comparison
        // tells whether the view shows that picture; a view without a background is never a match.
        return view.getBackground() != null && view.getBackground().getConstantState()
                == view.getResources().getDrawable(drawable, null).getConstantState();
    }

    /** A view of the popup window shown last. */
    private static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Searches from the last root view to the first, so the most recently added window, the
        // popup, is searched before the screens beneath it.
        for (int i = names.length - 1; i >= 0; i--) {
            View view = windows.getRootView(names[i]).findViewById(id);
            // isShown skips matching views that are hidden, or whose window is no longer shown.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }

    /** The reply to an RPCClient call. */
    @SuppressWarnings("unchecked")
    private static <T> T rpc(Consumer<RPCClient.OnRequestListener> call) throws Exception {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        // The listener completes the future with the response; the other arguments are ignored.
        call.accept((result, requestCode, requestId, response) -> reply.complete(response));
        // Waits up to ten seconds for the reply, failing with a TimeoutException otherwise; the
        // cast is to whatever type the caller assigns the result to.
        T res = (T) reply.get(10, TimeUnit.SECONDS);
        assertNotNull(res);
        return res;
    }
}
