/*
 * Tests the friends feature under Robolectric against the server `Jobs` provides. Other users are
 * created and made to apply or accept through `RPCClient` with their own tokens, as their devices
 * would. The logged-in user then drives `FriendsActivity`, `SeachActivity` and the friend-talent
 * and Weidou screens through real clicks, list taps and touch drags. Each check polls with
 * `Jobs.waitFor` until the asynchronous server replies reach the views, and some checks also read
 * back the RPC cache or query the server directly.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.AppHost;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.NetConstants;
import com.belsalia.parent.params.AddCompanionParam;
import com.belsalia.parent.params.CompanionAcceptParam;
import com.belsalia.parent.params.GetCompanionHomeParam;
import com.belsalia.parent.res.CommonRes;
import com.belsalia.parent.res.MyCompanionHomeRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.fragment.CompanionFragment;
import com.belsalia.parent.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import server.UserApi;

/** My friends and users of interest, search and apply, accept, a friend's talents, the WeChat invite. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Resets shared state before each test so accounts and friendships from one test do not
        // appear in another.
        Jobs.fresh();
    }

    @Test
    public void friendsAndUsersOfInterestShowCachedAndPullToRefreshBringsNewFriends() throws Exception {
        UserApi.Account me = Jobs.loggedIn();
        // 小明 becomes my friend, while 小红 only exists and shows up as a user of interest.
        befriend(named("小明"), me);
        named("小红");
        FriendsActivity friends = start(FriendsActivity.class);
        Jobs.waitFor("my friends", () -> AppHost.visibleTexts(friends).contains("小明"));
        // The system friend 微豆 is listed even without any real friends.
        assertTrue(AppHost.visibleTexts(friends).contains("微豆"));
        assertEquals("小红", text(friends, R.id.companion_child_name_like_first));
        // Rebuilds the request parameters the screen used, because the cache key is the server
        // URL, the path, a question mark and the parameters' string form.
        GetCompanionHomeParam param = new GetCompanionHomeParam();
        param.setUserId(me.userid);
        param.setToken(me.token);
        param.setAppkey(BelsaliaApplication.APP_KEY);
        String cached = RPCClient.getInstance().cacheGet(NetConstants.ALAMI_SERVER_URL() + "/friend/myFriendsIndex?" + param);
        // The cached reply is the failure message, so a missing name shows what was stored.
        assertTrue(cached, cached.contains("小明"));

        // This friendship is made after the screen has loaded, so the name appears only after a
        // refresh.
        befriend(named("小刚"), me);
        pull(friends.findViewById(R.id.companion_listview));
        Jobs.waitFor("the new friend", () -> AppHost.visibleTexts(friends).contains("小刚"));
    }

    @Test
    public void searchFindsAUserByPhoneAndApplies() throws Exception {
        Jobs.loggedIn();
        UserApi.Account other = named("小丽");
        FriendsActivity friends = start(FriendsActivity.class);
        friends.findViewById(R.id.add_friend).performClick();
        Intent intent = shadowOf(friends).getNextStartedActivity();
        assertEquals(SeachActivity.class.getName(), intent.getComponent().getClassName());
        // Searching by the other user's phone shows their child name in the result.
        SeachActivity search = search(intent, other.phone);
        assertEquals("小丽", text(search, R.id.companion_child_name));
        search.findViewById(R.id.search_add).performClick();
        // After applying, the hint replaces the add button.
        Jobs.waitFor("the application", () -> search.findViewById(R.id.search_hint).isShown());
        assertEquals("已发送申请", text(search, R.id.search_hint));
        assertFalse(search.findViewById(R.id.search_add).isShown());

        // A new search screen built from the same intent shows the sent state again, so it comes
        // from the server and not from the previous screen.
        SeachActivity again = search(intent, other.phone);
        assertEquals("已发送申请", text(again, R.id.search_hint));
        assertFalse(again.findViewById(R.id.search_add).isShown());
    }

    @Test
    public void searchFindsAnApplicantWhoseRequestICanRefuse() throws Exception {
        UserApi.Account applicant = named("小军");
        UserApi.Account me = Jobs.loggedIn();
        applies(applicant, me);

        SeachActivity search = search(new Intent(RuntimeEnvironment.getApplication(), SeachActivity.class),
                applicant.phone);
        // An incoming application shows refuse and accept instead of add.
        assertTrue("the refuse button", search.findViewById(R.id.search_refuse).isShown());
        assertTrue(search.findViewById(R.id.search_accept).isShown());
        assertFalse("the add button", search.findViewById(R.id.search_add).isShown());
        search.findViewById(R.id.search_refuse).performClick();
        Jobs.waitFor("refused", () -> "已拒绝".equals(text(search, R.id.search_hint)));
        // Refusing hides the refuse button and shows the refused hint.
        assertFalse(search.findViewById(R.id.search_refuse).isShown());
    }

    @Test
    public void searchThatFindsNobodyShowsNoResult() throws Exception {
        Jobs.loggedIn();
        // Starts from a search that found a user, so the result layout is shown before the unknown
        // number is typed in.
        SeachActivity search = search(new Intent(RuntimeEnvironment.getApplication(), SeachActivity.class),
                named("小丽").phone);
        ((TextView) search.findViewById(R.id.search_view)).setText("13000000000");
        // Passes once the result layout is hidden again for the number nobody holds.
        Jobs.waitFor("no result", () -> !search.findViewById(R.id.layout_search_result).isShown());
    }

    @Test
    public void acceptedApplicantAndIBecomeEachOthersFriends() throws Exception {
        UserApi.Account applicant = named("小军");
        UserApi.Account me = Jobs.loggedIn();
        applies(applicant, me);

        FriendsActivity friends = start(FriendsActivity.class);
        // An application to me shows in the `layout_add_me` section of my friends list.
        Jobs.waitFor("the application", () -> friends.findViewById(R.id.layout_add_me).isShown());
        assertEquals("小军", text(friends, R.id.companion_child_name));
        friends.findViewById(R.id.companion_accept).performClick();
        Jobs.waitFor("accepted", () -> "已接受".equals(text(friends, R.id.companion_add_hint)));

        // A freshly built friends screen loads the friend list again, so it shows the server's
        // state after the accept.
        FriendsActivity mine = start(FriendsActivity.class);
        Jobs.waitFor("my new friend", () -> AppHost.visibleTexts(mine).contains("小军"));
        GetCompanionHomeParam home = new GetCompanionHomeParam();
        home.setUserId(applicant.userid);
        home.setToken(applicant.token);
        // Asks the server as the applicant, with the applicant's token, to check that the
        // friendship holds from both sides and the pending application is gone.
        MyCompanionHomeRes theirs = rpc(l -> RPCClient.getInstance().getMyCompanionHome(home, l));
        assertEquals(me.userid, theirs.getData().getMyFriends().get(1).getUserId());
        assertTrue(theirs.getData().getAppliedUsers().isEmpty());
    }

    @Test
    public void aFriendsTalentsOpenFromTheList() throws Exception {
        UserApi.Account me = Jobs.loggedIn();
        UserApi.Account friend = named("小明");
        // Gives the friend growth in one category, so the talents screen has that category to
        // show.
        friend.grow(10, "数数");
        befriend(friend, me);
        FriendsActivity friends = start(FriendsActivity.class);
        Jobs.waitFor("my friends", () -> AppHost.visibleTexts(friends).contains("小明"));
        // Row 0 holds the system friend, so the first real friend is at index 1.
        Intent intent = tapRow(friends, 1);
        assertEquals(FriendEnergyActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(friend.userid, intent.getStringExtra(CompanionFragment.CHILD_ID));

        FriendEnergyActivity2 talents = Robolectric.buildActivity(FriendEnergyActivity2.class, intent).setup().get();
        assertEquals("小明的天赋能量", text(talents, R.id.baby_name));
        // The sport talent shows its "not activated" picture, and tapping it only shows a toast.
        Jobs.waitFor("the friend's talents", () -> shows(talents.findViewById(R.id.energy_sport), R.drawable.dis2_ydnl_no));
        talents.findViewById(R.id.energy_sport).performClick();
        assertEquals("他还没有激活此项智能呢", ShadowToast.getTextOfLatestToast());
        // The math talent opens that friend's category screen.
        talents.findViewById(R.id.energy_math).performClick();
        Intent category = shadowOf(talents).getNextStartedActivity();
        assertEquals(FriendCategoryEnergyActivity.class.getName(), category.getComponent().getClassName());

        FriendCategoryEnergyActivity math = Robolectric.buildActivity(FriendCategoryEnergyActivity.class, category).setup().get();
        Jobs.waitFor("the friend's math", () -> "数学逻辑".equals(text(math, R.id.title)));
    }

    @Test
    public void tapOnTheListHeaderOpensNoScreen() throws Exception {
        Jobs.loggedIn();
        FriendsActivity friends = start(FriendsActivity.class);
        Jobs.waitFor("my friends", () -> AppHost.visibleTexts(friends).contains("微豆"));
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.companion_listview)).getRefreshableView();
        // The last header view's position; tapping there must start nothing.
        int header = list.getHeaderViewsCount() - 1;
        list.performItemClick(list.getAdapter().getView(header, null, list), header, header);
        assertNull(shadowOf(friends).getNextStartedActivity());
    }

    @Test
    public void systemFriendOpensWeidouWhichInvitesThroughWeChat() throws Exception {
        Jobs.loggedIn();
        FriendsActivity friends = start(FriendsActivity.class);
        Jobs.waitFor("my friends", () -> AppHost.visibleTexts(friends).contains("微豆"));
        Intent intent = tapRow(friends, 0);
        assertEquals(WeidouActivity.class.getName(), intent.getComponent().getClassName());
        WeidouActivity weidou = Robolectric.buildActivity(WeidouActivity.class, intent).setup().get();
        WebView web = weidou.findViewById(R.id.weidou);
        // the page's "share to WeChat" link
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js-call://weixinshare/weix");
        // This start is read from the application, where it is recorded, not from the Weidou
        // screen.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Building the entry screen shows the success toast and finishes it at once.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A new account with this child name, logged in on the server (not on this device). */
    private static UserApi.Account named(String nickname) {
        // `Jobs.account()` makes the account; `loginInfo` registers its login with the server,
        // giving it a token that RPC calls can use.
        UserApi.Account account = Jobs.account();
        account.nickname = nickname;
        Jobs.server().users.loginInfo(account);
        return account;
    }

    /** a applies to b, as a's own device would. */
    private static void applies(UserApi.Account a, UserApi.Account b) throws Exception {
        AddCompanionParam apply = new AddCompanionParam();
        apply.setUserId(a.userid);
        apply.setToken(a.token);
        apply.setFriendId(b.userid);
        // A failed or missing reply fails the test here, before any screen is checked.
        assertTrue(((CommonRes) rpc(l -> RPCClient.getInstance().addCompanion(apply, l))).getSuccess());
    }

    /** a applies to b and b accepts, as their own devices would. */
    private static void befriend(UserApi.Account a, UserApi.Account b) throws Exception {
        // The accept goes with b's credentials and a as the friend, answering the application just
        // made.
        applies(a, b);
        CompanionAcceptParam accept = new CompanionAcceptParam();
        accept.setUserId(b.userid);
        accept.setToken(b.token);
        accept.setFriendId(a.userid);
        accept.setPass(true);
        assertTrue(((CommonRes) rpc(l -> RPCClient.getInstance().addCompanionAccept(accept, l))).getSuccess());
    }

    /** SeachActivity once the phone typed in has found a user. */
    private static SeachActivity search(Intent intent, String phone) throws InterruptedException {
        SeachActivity search = Robolectric.buildActivity(SeachActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.search_view)).setText(phone);
        // Returns only once a user was found; a phone with no user times out the wait.
        Jobs.waitFor("the user found", () -> search.findViewById(R.id.layout_search_result).isShown());
        return search;
    }

    /** Taps the row of my index-th friend and gives the screen it starts. */
    private static Intent tapRow(FriendsActivity friends, int index) {
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.companion_listview)).getRefreshableView();
        // ListView positions count header views first, so the friend's position is offset by the
        // header count.
        int position = list.getHeaderViewsCount() + index;
        // `getView` inflates a row view only for the click; the list's item-click listener
        // receives that row's position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(friends).getNextStartedActivity();
        // A row that starts no screen fails here rather than returning null.
        assertNotNull(intent);
        return intent;
    }

    /** Drags the list down far enough to refresh, as a finger does. */
    private static void pull(View view) {
        // All four events share down time t and follow 50 ms apart at x 20. The finger moves from
        // y 10 through 60 to 400, then lifts at 400.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled after dispatch, since `obtain` takes it from a shared pool.
            event.recycle();
        }
    }

    private static boolean shows(View view, int drawable) {
        // Drawables inflated from the same resource share one `ConstantState`, so comparing those
        // references tells whether the view shows that resource; a view without a background never
        // matches.
        return view.getBackground() != null && view.getBackground().getConstantState()
                == view.getResources().getDrawable(drawable, null).getConstantState();
    }

    /** The reply to an RPCClient call. */
    @SuppressWarnings("unchecked")
    private static <T> T rpc(Consumer<RPCClient.OnRequestListener> call) throws Exception {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        // The listener ignores result, request code and request id and completes the future with
        // the response object.
        call.accept((result, requestCode, requestId, response) -> reply.complete(response));
        // Waits up to 10 seconds; a call that never answers throws a `TimeoutException`. The cast
        // is unchecked, so a reply of another type fails only where the caller uses it.
        T res = (T) reply.get(10, TimeUnit.SECONDS);
        assertNotNull(res);
        return res;
    }
}
