/*
 * Drives MainActivity under Robolectric, covering the Discover lists, the companion-index panel,
 * tab switching and the Me tab's buttons. Each test logs in with Jobs and opens the screen through
 * parentArea(). It then clicks views and polls with Jobs.waitFor until the screen, StandInServer's
 * request log or the Account object shows the result. Rows and panel cells are found by walking
 * views for an exact title. Started screens are taken from the shadow's queue in order, so each
 * started() call checks the next launch. Points live in the Account's grouth field, set through
 * grow().
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsalia.parent.AppHost;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.modle.TodayRecItem;
import com.belsalia.parent.ui.fragment.EnergyFragment;
import com.belsalia.parent.ui.fragment.MeFragment2;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.widgets.ParentValueView;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;
import server.UserApi;

/**
 * The parent area (MainActivity), its Discover tab, the companion-index panel and the Me tab, against
 * the stand-in server (DiscoverApi). The discover lists are page 0 (games), 1 (online) and 2 (toy lab).
 */
@RunWith(RobolectricTestRunner.class)
public class ParentAreaJobTest {

    /**
     * Each test starts from Jobs.fresh(). A test that needs the server or an account then calls
     * Jobs.server() or Jobs.loggedIn() itself, before it opens any screen.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }

    /** The parent area as the child home's shape puzzle opens it, with the Discover tab's games loaded. */
    private static MainActivity parentArea() throws InterruptedException {
        // The explicit Intent gives the activity a non-null getIntent(). setup() takes it through
        // create, start and resume, so the tab host and the Discover fragment exist when this
        // returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AdapterView<?> games = main.findViewById(R.id.grid_view);
        // The jigsaw row is the readiness signal: callers touch the games grid, tabs and panel
        // only after the server's game list has reached the adapter.
        Jobs.waitFor("the discover games", () -> rowOf(games, "亲子拼图") >= 0);
        return main;
    }

    private static void waitText(Activity activity, String text) throws InterruptedException {
        // Checks AppHost.visibleTexts, so the text has to be on a shown view, not just present in
        // an adapter.
        Jobs.waitFor("\"" + text + "\" on screen", () -> AppHost.visibleTexts(activity).contains(text));
    }

    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // peek leaves the Intent in the shadow's queue so the wait can poll.
        // getNextStartedActivity then removes it, so the next started() call checks the launch
        // after this one.
        Jobs.waitFor(screen.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails if the next launch went to another screen, even when the wanted one was started
        // later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the row of a list (or grid) that shows this text, once the list holds it. */
    private static void tapItem(AdapterView<?> list, String text) throws InterruptedException {
        // A one-slot array, because the lambda can only capture effectively final locals. The
        // condition stores the position it found, so the tap hits the same row the wait saw.
        int[] position = {-1};
        Jobs.waitFor("a row showing " + text, () -> (position[0] = rowOf(list, text)) >= 0);
        // A fresh row view is built from the adapter rather than taken from on-screen children, so
        // the tap works even when the row isn't laid out. performItemClick hands it, with its
        // position and id, to the list's item listener.
        View row = list.getAdapter().getView(position[0], null, list);
        list.performItemClick(row, position[0], list.getItemIdAtPosition(position[0]));
    }

    private static int rowOf(AdapterView<?> list, String text) {
        // Inflates every row with getView(i, null, list) and returns the first match. A text shown
        // in two rows therefore always yields the lower position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View view, String text) {
        // A TextView counts only when its whole text equals the wanted string; a partial match is
        // no hit.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        // Depth-first search through the row's children. Views that are neither TextView nor
        // ViewGroup never match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Confirms the app's ParentDialog that is showing. */
    private static void confirmDialog() {
        // Takes the latest dialog Robolectric recorded, so the ParentDialog must be the one opened
        // last. R.id.button is its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
    }

    /** Waits for the toy lab (page 2 of the Discover tab) to hold the server's toys. */
    private static void labLoaded(MainActivity main) throws InterruptedException {
        Jobs.waitFor("the toy lab", () -> {
            // The fragment's view is null until the Discover tab exists, so the check returns
            // false instead of throwing while a tab jump is still pending.
            View discover = tab(main, "discovery").getView();
            RecyclerView lab = discover == null ? null : (RecyclerView) discover.findViewById(R.id.recycler_view);
            // Loaded means the lab's RecyclerView adapter holds at least one item.
            return lab != null && lab.getAdapter().getItemCount() > 0;
        });
    }

    private static int count(StandInServer server, String path) {
        int n = 0;
        // requested keeps every request path in order, duplicates included. Only exact equality
        // with the path counts.
        for (String p : server.requested) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static Fragment tab(MainActivity main, String tag) {
        // The tags are "discovery", "energy" and "me" for tabs 0, 1 and 2, as the tests pair them.
        // A tab never shown may give null.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsPanelAndChildEnter() throws Exception {
        Jobs.loggedIn();
        MainActivity main = parentArea();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        ParentValueView panel = main.findViewById(R.id.parent_value_view);

        // Tab 2 is Me. Waiting for its heading proves the fragment was created before it is looked
        // up by tag.
        tabs.setCurrentTab(2);
        waitText(main, "宝贝资料");
        assertTrue(tab(main, "me") instanceof MeFragment2);
        tabs.setCurrentTab(1);
        // Lets the tab switch settle before the visibility checks. The Me fragment must report
        // isVisible() false while Energy shows.
        AppHost.run(100);
        assertTrue(tab(main, "energy") instanceof EnergyFragment && tab(main, "energy").isVisible());
        assertFalse(tab(main, "me").isVisible());

        // The Me tab's companion button shows the panel; its close button hides it.
        tabs.setCurrentTab(2);
        AppHost.run(100);
        // Kept so the book pick below can open the panel again from the same Me-tab button after
        // it was closed.
        View gold = tab(main, "me").getView().findViewById(R.id.btn_parent_value);
        gold.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Waiting for the book cell proves the panel's grid has filled before the close button is
        // pressed.
        gridCell(panel, "图书专区");
        panel.findViewById(R.id.parent_view_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The panel's book pick jumps to the Discover tab's toy lab (disJumpToTab(0, 2)) and closes the panel.
        gold.performClick();
        // labLoaded waits for the lab's items. The asserts then pin tab index 0 and pager item 2.
        gridCell(panel, "图书专区").performClick();
        labLoaded(main);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(2, ((ViewPager) tab(main, "discovery").getView().findViewById(R.id.viewPager)).getCurrentItem());

        // Each tab's child button leaves the parent area, back to the child's home.
        for (int i = 0; i < 3; i++) {
            // A new activity each round, because child_enter finishes the one it is pressed in. i
            // runs 0, 1, 2, matching discovery, energy, me.
            MainActivity area = parentArea();
            ((TabHost) area.findViewById(android.R.id.tabhost)).setCurrentTab(i);
            AppHost.run(100);
            Fragment shown = tab(area, i == 0 ? "discovery" : i == 1 ? "energy" : "me");
            shown.getView().findViewById(R.id.child_enter).performClick();
            assertTrue(area.isFinishing());
        }
    }

    @Test
    public void discoverShowsTheListsUnlocksAGameAndOpensGames() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account account = Jobs.loggedIn();
        // With 25 points the jigsaw's 20 is affordable, and the Discover header shows 25.
        account.grow(25, "每日陪伴");
        MainActivity main = parentArea();
        View discover = tab(main, "discovery").getView();
        waitText(main, "家长:陪伴指数25");
        assertTrue(AppHost.visibleTexts(main).contains("小小画家：我的家"));
        // The survey's banner, the fourth, opens the survey.
        SliderLayout banners = discover.findViewById(R.id.slider);
        // Index 3 is the fourth slide, set without smooth scrolling so the current slider changes
        // at once.
        banners.setCurrentPosition(3, false);
        banners.getCurrentSlider().getView().performClick();
        started(main, QAactivity.class);

        // The jigsaw game needs 20 points: unlocking it spends them, and the list shows it open.
        AdapterView<?> games = discover.findViewById(R.id.grid_view);
        tapItem(games, "亲子拼图");
        confirmDialog();
        // 25 minus the jigsaw's 20 leaves 5. Reaching that value shows the server took the points.
        Jobs.waitFor("the jigsaw unlocked", () -> account.grouth == 5);
        waitText(main, "+20");
        // The second tap on the now open game launches it instead of asking again.
        tapItem(games, "亲子拼图");
        assertEquals("http://app.example/games/jigsaw.html",
                started(main, CategoryWebActivity.class).getStringExtra("activity_url"));

        // An X game is downloaded and opened as game 1, entered from the discover list (3).
        tapItem(games, "动物的叫声");
        // Only the end of WEB_URL is checked: enterType 3 for the discover list and activityId 1
        // for this game.
        assertTrue(started(main, XWebActivity.class).getStringExtra("WEB_URL")
                .endsWith("&enterType=3&activityId=1"));

        discover.findViewById(R.id.tab_two).performClick();
        AdapterView<?> online = discover.findViewById(R.id.online_game_list_view);
        tapItem(online, "讲故事");
        started(main, TellingStoryActivity2.class);

        discover.findViewById(R.id.tab_three).performClick();
        labLoaded(main);
        // The toy lab's request path must appear in the log, showing the page asked the server for
        // its toys.
        assertTrue(server.requested.contains("/activity/getNewPlayData_v21"));
    }

    @Test
    public void unlockingWithTooFewPointsIsRefused() throws Exception {
        StandInServer server = Jobs.server();
        UserApi.Account account = Jobs.loggedIn();
        // 25 points is enough for the jigsaw's 20 but not for the sports day's 40.
        account.grow(25, "每日陪伴");
        MainActivity main = parentArea();
        View discover = tab(main, "discovery").getView();
        waitText(main, "家长:陪伴指数25");

        // The sports day needs 40: the app tells how many are missing and shows the panel.
        discover.findViewById(R.id.tab_two).performClick();
        tapItem((AdapterView<?>) discover.findViewById(R.id.online_game_list_view), "亲子运动会");
        // 40 minus 25 gives the 15 that the dialog's opening words name.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()
                .startsWith("陪伴指数还差15就能激活"));
        confirmDialog();
        // Confirming the shortage dialog opens the companion-index panel. It is closed again so
        // the Discover list can be reached.
        assertEquals(View.VISIBLE, main.findViewById(R.id.parent_value_view).getVisibility());
        main.findViewById(R.id.parent_view_close).performClick();

        // The jigsaw (20) was shown as ready, but the points went elsewhere meanwhile: the server refuses.
        account.grouth = 10;
        // Points were cut to 10 on the account only. The app's list still shows the jigsaw as
        // affordable, so only the server's activation can refuse it.
        discover.findViewById(R.id.tab_one).performClick();
        AppHost.run(100);
        // Counts taken before the tap. Afterwards exactly one more activation request is expected
        // and no new game-list request, proving the refusal does not reload the list.
        int lists = count(server, "/activity/getGameData_v21");
        int tries = count(server, "/grouth/activeGame");
        tapItem((AdapterView<?>) discover.findViewById(R.id.grid_view), "亲子拼图");
        confirmDialog();
        Jobs.waitFor("the refusal", () -> count(server, "/grouth/activeGame") == tries + 1);
        // Gives follow-up work 300 ms to run before asserting that the points and the list count
        // stayed put.
        AppHost.run(300);
        assertEquals(10, account.grouth);
        assertEquals(lists, count(server, "/activity/getGameData_v21"));
    }

    /**
     * The h1600dp qualifier gives the screen enough height for the panel's ListView to lay out its
     * groups and their grid cells. cell() only walks laid-out children.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void companionPanelPicksActivatesShowsToysAndShares() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        // 45 points, so the jigsaw (20) and the sports day (40) both start affordable.
        account.grow(45, "每日陪伴");
        MainActivity main = parentArea();
        // Opens the panel from the Discover tab's button this time, not from the Me tab's.
        tab(main, "discovery").getView().findViewById(R.id.btn_parent_value).performClick();
        ParentValueView panel = main.findViewById(R.id.parent_value_view);
        gridCell(panel, "图书专区");
        String texts = AppHost.visibleTexts(main).toString();
        // Matches a run of texts in the string form of the visibleTexts list. The values 4 and 5
        // must therefore sit directly before the ranking text, in that order.
        assertTrue(texts.contains(", 4, 5, 你已经超过全国"));

        // A pick not looked at yet is reported as seen and opens its game.
        gridCell(panel, "声音彩蛋卡").performClick();
        started(main, CardActivity.class);

        // Games to unlock: the jigsaw (20) and the sports day (40) are both within 45 points.
        panel.findViewById(R.id.rl_active_more).performClick();
        // btn_active is looked up inside the cell matched by title, so the unlock targets that
        // game and not a neighbour.
        gridCell(panel, "亲子拼图").findViewById(R.id.btn_active).performClick();
        confirmDialog();
        // 45 minus 20 leaves 25.
        Jobs.waitFor("the jigsaw unlocked", () -> account.grouth == 25);
        // 25 is now below the sports day's 40, so its cell turns on the need-value layout.
        Jobs.waitFor("the sports day now out of reach",
                () -> cell(panel, "亲子运动会").findViewById(R.id.layout_need_value).getVisibility() == View.VISIBLE);
        assertEquals("+20", ((TextView) gridCell(panel, "亲子拼图").findViewById(R.id.left_value)).getText().toString());

        // Toys: the toy needs 50.
        panel.findViewById(R.id.rl_get_toy).performClick();
        waitText(main, "更多可获得");
        assertEquals("50", ((TextView) gridCell(panel, "阿拉米玩具").findViewById(R.id.need_value)).getText().toString());

        // Today's picks now hold the unlocked game, and the seen pick has lost its dot.
        panel.findViewById(R.id.rl_today_rec).performClick();
        waitText(main, "已激活");
        // img_doc is the unseen dot: gone on the pick opened earlier, still shown on one never
        // opened.
        assertEquals(View.GONE, gridCell(panel, "声音彩蛋卡").findViewById(R.id.img_doc).getVisibility());
        assertEquals(View.VISIBLE, gridCell(panel, "讲故事").findViewById(R.id.img_doc).getVisibility());

        // Sharing the panel goes to WeChat, and to QQ.
        panel.findViewById(R.id.parent_share).performClick();
        // The share menu is a popup window, taken from the application shadow's latest one.
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        share.findViewById(R.id.share_weixin).performClick();
        // WeChat sharing is checked only through the launch of the app's wxapi.WXEntryActivity.
        assertEquals(main.getPackageName() + ".wxapi.WXEntryActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.parent_share).performClick();
        // The menu is opened again for the QQ pick, which ends with the success toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
        assertEquals(main.getString(R.string.shareto_success), ShadowToast.getTextOfLatestToast());
        // the shared link, as QQ sharing logs it, names the user but carries no login token
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("test");
        // Only the most recent entry under the "test" tag is read, so the QQ share must be the
        // last thing logged there.
        assertTrue(shared.get(shared.size() - 1).msg.contains("userid=" + account.userid));
        assertFalse(shared.get(shared.size() - 1).msg.contains(account.token));
    }

    /** The panel's grid cell (pick, game to unlock, toy) of this title, which the cell doesn't show, once shown. */
    private static View gridCell(ParentValueView panel, String title) throws InterruptedException {
        // One-slot array so the wait's lambda can hand back the cell it found.
        View[] cell = new View[1];
        Jobs.waitFor("the panel's " + title, () -> (cell[0] = cell(panel, title)) != null);
        return cell[0];
    }

    private static View cell(ParentValueView panel, String title) {
        // Each group row of the panel's ListView holds its own grid_view.
        ListView groups = panel.findViewById(R.id.list_view);
        for (int g = 0; g < groups.getChildCount(); g++) {
            AdapterView<?> grid = groups.getChildAt(g).findViewById(R.id.grid_view);
            // Walks the grid's laid-out children and pairs child i with item i. Titles come from
            // the TodayRecItem model, not from the cell's views.
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object item = grid.getItemAtPosition(i);
                // isShown() skips grids of hidden groups, since one title can appear in more than
                // one group. Items that aren't TodayRecItem never match.
                if (grid.isShown() && item instanceof TodayRecItem && title.equals(((TodayRecItem) item).getTitle())) {
                    return grid.getChildAt(i);
                }
            }
        }
        // Null until a shown grid lays out the title; gridCell keeps polling until then.
        return null;
    }

    @Test
    public void meShowsTheChildAndOpensEachScreen() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        // The nickname and the saved child name make the Me header put the child's name before the
        // index text, with 12 points.
        account.nickname = "小明";
        account.grow(12, "每日陪伴");
        // The child's name as LoginActivity saves it from the account.
        PreferenceUtils.getsInstance(RuntimeEnvironment.getApplication()).setChildName("小明");
        MainActivity main = parentArea();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitText(main, "宝贝资料");
        waitText(main, "小明家长:陪伴指数12");
        assertTrue(AppHost.visibleTexts(main).contains("小明"));
        assertTrue(AppHost.visibleTexts(main).contains(account.phone));

        View me = tab(main, "me").getView();
        // Pairs of button id and the screen it must launch, clicked in order. Each started()
        // consumes one launch, so a button that starts nothing or starts twice breaks the pairs
        // after it.
        Object[][] buttons = {
                {R.id.layout_baby_info, ChildInfoActivity.class}, {R.id.layout_address_award, MyAddressActivity.class},
                {R.id.setting, SettingActivity.class}, {R.id.my_grow_record, GrowRecordActivity.class},
                {R.id.layout_join_activity, MyArtActivity.class}, {R.id.friends, FriendsActivity.class},
                {R.id.layout_help, HelpActivity.class}, {R.id.child_header, ImageScaleActivity.class}};
        Intent last = null;
        for (Object[] b : buttons) {
            me.findViewById((Integer) b[0]).performClick();
            last = started(main, (Class<?>) b[1]);
            if (b[1] == MyArtActivity.class) {
                // The default of true makes this pass only when the extra is present and false.
                assertFalse(last.getBooleanExtra("has_feedback", true));
            }
        }
        // last is the child_header launch, the final pair, so its image_url must be the account's
        // large avatar address.
        assertEquals(account.headbig, last.getStringExtra("image_url"));
    }
}
