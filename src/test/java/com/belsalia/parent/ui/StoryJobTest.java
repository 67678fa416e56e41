/*
 * Drives the story screens under Robolectric against the server from Jobs.server(), checking both
 * what the screens show and what that server recorded. Each test begins from Jobs.fresh() and a
 * logged-in account, builds a screen the way another screen would start it, and then follows the
 * intents it fires with next(), which rebuilds each following screen from the intent its
 * predecessor started. Lists are read through names(), row() and tap(), which allow for header
 * rows and scrolling, and menus through popup(). The playback tests register a duration for each
 * audio source on ShadowMediaPlayer and move the main looper's clock with play(), so stories run
 * to their end.
 */
package com.belsalia.parent.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.AppHost;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.modle.Story;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StoryApi;
import server.UserApi;

/** Stories: browse, like and search; the parent's own lists; playing a list to its end. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobTest {

    /**
     * Runs before every test, so each test starts from whatever state Jobs.fresh() sets up.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }

    private final StoryApi server = Jobs.server().stories;

    /** The player screens bind the real MediaPlayerService2 (one instance, as on a device). */
    @Before
    public void bindRealServices() {
        // Set before each test and cleared again in noRealServices(), so the property holds only
        // while one of this class's tests runs.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void noRealServices() {
        // Cleared after every test, passed or failed, so the property cannot leak into the next
        // test class in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void storiesByPopularityAndDateCanBeLikedAndSearched() throws Exception {
        // The returned account's userid is the key under which the server files this parent's
        // likes.
        UserApi.Account parent = Jobs.loggedIn();
        // as DiscoveryFragment3 opens it from the story banner
        Bundle data = new Bundle();
        data.putString("CATEGORY_TYPE", "1");
        data.putString("CATEGORY", "1");
        data.putInt("CLASS_TYPE", 0);
        data.putString("CATEGORY_NAME", "讲故事");
        // The four values go inside a Bundle stored under DATA, together with FROM_HOME_PAGE;
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        ActivityController<StoryListActivity> screen = Robolectric.buildActivity(StoryListActivity.class,
                new Intent().putExtra("DATA", data).putExtra("FROM_HOME_PAGE", true)).setup();
        StoryListActivity stories = screen.get();
        assertEquals("讲故事", ((TextView) stories.findViewById(R.id.action_bar_title)).getText().toString());
        // Both tab fragments must be attached first, because tab() searches the fragment manager
        // for them and throws if the one it wants is missing.
        Jobs.waitFor("both tabs", () -> stories.getSupportFragmentManager().getFragments().size() == 2);
        // The tab whose fragment has isByLast false is the popularity tab; the next line takes the
        // one with true, which sorts by date.
        ListView popular = tab(stories, false);
        ListView latest = tab(stories, true);
        // The tabs fill asynchronously, so the test waits until each holds all four stories before
        // comparing orders.
        Jobs.waitFor("the stories", () -> names(popular).size() == 4 && names(latest).size() == 4);
        // The same four stories appear in both tabs, but each tab sorts them differently, which is
        // what the two assertions pin down.
        assertEquals(asList("小兔子乖乖", "三只小猪", "猪八戒吃西瓜", "小蝌蚪找妈妈"), names(popular));
        assertEquals(asList("猪八戒吃西瓜", "三只小猪", "小蝌蚪找妈妈", "小兔子乖乖"), names(latest));
        // The row text shown on screen carries a bracketed prefix before the name, unlike names(),
        // which reads Story.getName().
        assertTrue(AppHost.visibleTexts(stories).contains("【中班】三只小猪"));

        // like 三只小猪 from its menu; the menu then offers to take the like back
        row(popular, 1).findViewById(R.id.story_menu).performClick();
        // popup() reads the latest popup window, so it only finds this menu because the menu
        // button was clicked on the line before.
        popup().findViewById(R.id.layout_story_love).performClick();
        // The server is checked only after the toast, which marks the reply's arrival; the like is
        // stored under the story's key.
        Jobs.waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.likes.get(parent.userid).contains("2/21"));
        // Opening the same row's menu again shows whether the row now knows its like: the entry's
        // label has changed.
        row(popular, 1).findViewById(R.id.story_menu).performClick();
        assertEquals("取消赞", ((TextView) popup().findViewById(R.id.story_love)).getText().toString());

        // a tapped story plays: the bottom bar shows it, both tabs mark it, the playing screen opens
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Adapter position 0 of the popularity tab is 小兔子乖乖, whose name the bottom bar then shows.
        tap(popular, 0);
        assertEquals("小兔子乖乖", ((TextView) stories.findViewById(R.id.story_bottom_title)).getText().toString());
        ((ViewGroup) stories.findViewById(R.id.indicator)).getChildAt(1).performClick();
        // In the date tab, position 2 is 小蝌蚪找妈妈, not the playing story, so its marker stays
        // hidden.
        assertEquals(View.GONE, row(latest, 2).findViewById(R.id.playing_tips).getVisibility());
        // 小兔子乖乖 is at position 3 of the date tab and may be off screen, so its row is made fresh
        // with getView; the header count is added because the list's adapter counts header rows.
        View below = latest.getAdapter().getView(latest.getHeaderViewsCount() + 3, null, latest);
        assertEquals(View.VISIBLE, below.findViewById(R.id.playing_tips).getVisibility());
        // Tapping a story also starts the playing screen; getNextStartedActivity returns that
        // intent.
        assertEquals(StoryPlayingActivity2.class.getName(),
                shadowOf(stories).getNextStartedActivity().getComponent().getClassName());
        screen.destroy();

        // searching from the story corner
        StoryBankActivity found = search("猪");
        // The results screen is titled with the search words.
        assertEquals("猪", ((TextView) found.findViewById(R.id.action_bar_title)).getText().toString());
        ListView results = list(found);
        Jobs.waitFor("the results", () -> names(results).size() == 2);
        // Only the two stories whose names hold the searched character come back, in this order.
        assertEquals(asList("三只小猪", "猪八戒吃西瓜"), names(results));
        // Position 1 is the first result, 三只小猪, because one header row comes before the stories;
        // its earlier like is carried into the search result.
        assertTrue(((Story) results.getItemAtPosition(1)).isLike());
    }

    @Test
    public void theCornerShowsTheLibrarysCategoriesAndOnePlaysItsStories() throws Exception {
        Jobs.loggedIn();
        // A 1 ms frame delay, as in the playlist test below, so that animations on these screens
        // let the looper rest.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // as OnlineGameFragment opens it
        TellingStoryActivity2 corner = Robolectric.buildActivity(TellingStoryActivity2.class).setup().get();
        ListView categories = corner.findViewById(R.id.list_categories);
        // The category list loads asynchronously; the test waits until it has both entries.
        Jobs.waitFor("the categories", () -> categories.getCount() == 2);
        assertEquals(asList("精选", "国学"), asList(categories.getItemAtPosition(0), categories.getItemAtPosition(1)));
        // Clicking position 1 with id 1 picks 国学, which opens a story bank titled with it.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        StoryBankActivity guoxue = next(corner, StoryBankActivity.class);
        assertEquals("国学", ((TextView) guoxue.findViewById(R.id.action_bar_title)).getText().toString());
        ListView stories = list(guoxue);
        Jobs.waitFor("its stories", () -> names(stories).size() == 2);
        // containsAll is used because the order of these two stories is not fixed.
        assertTrue(names(stories).containsAll(asList("孔融让梨", "司马光砸缸")));

        // Because the order is open, the first name is taken from the list, and the player must
        // show whichever story that is.
        String first = names(stories).get(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(stories, 0);
        StoryPlayingActivity2 player = next(guoxue, StoryPlayingActivity2.class);
        // The player fills its title asynchronously after it is built, so the test waits for it.
        Jobs.waitFor(first, () -> first.equals(((TextView) player.findViewById(R.id.story_title)).getText().toString()));
    }

    @Test
    public void ownListsAreMadeRenamedFilledAndOpened() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        TellingStoryActivity2 corner = Robolectric.buildActivity(TellingStoryActivity2.class).setup().get();
        // This button on the corner opens the parent's own lists as a CustomListActivity.
        corner.findViewById(R.id.list_custom).performClick();
        CustomListActivity lists = next(corner, CustomListActivity.class);
        ListView rows = lists.findViewById(R.id.list_custom);

        // a new, empty list
        lists.findViewById(R.id.layout_add_custom).performClick();
        ((EditText) lists.findViewById(R.id.edit_list_name)).setText("睡前故事");
        // Confirming the dialog sends the new list; the success toast marks the server's reply.
        lists.findViewById(R.id.add_list_certain).performClick();
        Jobs.waitFor("the new list", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful add, the add dialog's layout is hidden again.
        assertEquals(View.GONE, lists.findViewById(R.id.layout_dialog_add_new_list).getVisibility());
        // The server holds the new list first in this parent's list of lists.
        assertEquals("睡前故事", server.customs.get(parent.userid).get(0).name);

        // 孔融让梨 from a search goes into it, once only
        StoryBankActivity found = search("孔融");
        // list(found) is read again on every poll, so the loaded rows are seen however the view is
        // refreshed.
        Jobs.waitFor("the result", () -> names(list(found)).size() == 1);
        row(list(found), 0).findViewById(R.id.story_menu).performClick();
        popup().findViewById(R.id.layout_story_add_custom).performClick();
        // The picker intent is kept so that two pickers can be started from it: one to add the
        // story, one to try adding it again.
        Intent add = shadowOf(found).getNextStartedActivity();
        CustomListActivity pick = Robolectric.buildActivity(CustomListActivity.class, add).setup().get();
        ListView choices = pick.findViewById(R.id.list_custom);
        // One list gives a count of 2, as in deletingAListTakesItsStoriesWithIt, where deleting
        // the only list leaves a count of 1.
        Jobs.waitFor("the lists", () -> choices.getCount() == 2);
        tap(choices, 0);
        Jobs.waitFor("the adding", () -> "已添加到“睡前故事”".equals(ShadowToast.getTextOfLatestToast()));
        // A picker that has added the story finishes itself.
        assertTrue(pick.isFinishing());
        // The list now holds the story's key exactly once.
        assertEquals(asList("5/51"), server.customs.get(parent.userid).get(0).stories);
        // A second picker from the same intent tries to add the same story to the same list.
        CustomListActivity again = Robolectric.buildActivity(CustomListActivity.class, add).setup().get();
        ListView choices2 = again.findViewById(R.id.list_custom);
        Jobs.waitFor("the lists", () -> choices2.getCount() == 2);
        tap(choices2, 0);
        Jobs.waitFor("the refusal", () -> "该列表中已经包含该故事噢~".equals(ShadowToast.getTextOfLatestToast()));
        // On a refusal the picker stays open, so the user can choose another list.
        assertFalse(again.isFinishing());

        // renamed from its menu
        row(rows, 0).findViewById(R.id.custom_list_menu).performClick();
        popup().findViewById(R.id.layout_custom_rename).performClick();
        ((EditText) lists.findViewById(R.id.edit_rename)).setText("国学故事单");
        lists.findViewById(R.id.rename_certain).performClick();
        Jobs.waitFor("the renaming", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the list time to redraw before its visible texts are read.
        AppHost.run(50);
        assertTrue(AppHost.visibleTexts(lists).contains("国学故事单"));
        assertEquals("国学故事单", server.customs.get(parent.userid).get(0).name);

        // opened: its stories
        tap(rows, 0);
        // Tapping a list opens its stories in a StoryBankActivity titled with the list's current
        // name.
        StoryBankActivity opened = next(lists, StoryBankActivity.class);
        assertEquals("国学故事单", ((TextView) opened.findViewById(R.id.action_bar_title)).getText().toString());
        // equals rather than contains: the renamed list holds only the one story added earlier.
        Jobs.waitFor("its story", () -> names(list(opened)).equals(asList("孔融让梨")));
    }

    @Test
    public void renamingAListToAnotherListsNameIsRefusedAndEndsTheWait() throws Exception {
        Jobs.loggedIn();
        // Opened directly with the SHOW_CUSTOM_LIST type instead of from the story corner.
        CustomListActivity lists = Robolectric.buildActivity(CustomListActivity.class,
                new Intent().putExtra("type", CustomListActivity.SHOW_CUSTOM_LIST)).setup().get();
        ListView rows = lists.findViewById(R.id.list_custom);
        // Lets the first load finish, so the count taken in the loop is not overtaken by it.
        AppHost.run(300);
        for (String name : asList("睡前故事", "国学")) {
            // The count is taken before each add and the wait is for one more row, so the extra
            // row in the list does not matter.
            int count = rows.getCount();
            lists.findViewById(R.id.layout_add_custom).performClick();
            ((EditText) lists.findViewById(R.id.edit_list_name)).setText(name);
            lists.findViewById(R.id.add_list_certain).performClick();
            Jobs.waitFor(name, () -> rows.getCount() == count + 1);
        }
        // 国学, the newer, is on top
        row(rows, 0).findViewById(R.id.custom_list_menu).performClick();
        popup().findViewById(R.id.layout_custom_rename).performClick();
        ((EditText) lists.findViewById(R.id.edit_rename)).setText("睡前故事");
        // Renaming the newer list, 国学, to 睡前故事 clashes with the older list's name.
        lists.findViewById(R.id.rename_certain).performClick();
        Jobs.waitFor("the refusal", () -> "有同名的列表哦~".equals(ShadowToast.getTextOfLatestToast()));
        // On the refusal the dialog closes, so the user is not left waiting in it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletingAListTakesItsStoriesWithIt() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // 司马光砸缸 kept in a new list named as it is made
        StoryBankActivity found = search("司马光");
        Jobs.waitFor("the result", () -> names(list(found)).size() == 1);
        row(list(found), 0).findViewById(R.id.story_menu).performClick();
        popup().findViewById(R.id.layout_story_add_custom).performClick();
        // The menu's add entry starts the list picker; no lists exist yet for this account.
        CustomListActivity pick = next(found, CustomListActivity.class);
        pick.findViewById(R.id.layout_add_custom).performClick();
        ((EditText) pick.findViewById(R.id.edit_list_name)).setText("国学");
        // Making a new list from inside the picker also keeps the searched story in it, which the
        // toast and the server check confirm.
        pick.findViewById(R.id.add_list_certain).performClick();
        Jobs.waitFor("the keeping", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList("6/61"), server.customs.get(parent.userid).get(0).stories);

        CustomListActivity lists = Robolectric.buildActivity(CustomListActivity.class,
                new Intent().putExtra("type", CustomListActivity.SHOW_CUSTOM_LIST)).setup().get();
        ListView rows = lists.findViewById(R.id.list_custom);
        // One list shows as two rows, as in the picker earlier.
        Jobs.waitFor("the list", () -> rows.getCount() == 2);
        row(rows, 0).findViewById(R.id.custom_list_menu).performClick();
        popup().findViewById(R.id.layout_custom_del).performClick();
        Jobs.waitFor("the deletion", () -> "已删除！".equals(ShadowToast.getTextOfLatestToast()));
        // Only the extra row is left, and the server no longer holds the list or its stories.
        assertEquals(1, rows.getCount());
        assertTrue(server.customs.get(parent.userid).isEmpty());
    }

    @Test
    public void aListPlaysWithPauseNextAndPreviousToItsEnd() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // each frame asked for moves Robolectric's clock on by the frame delay (15 ms): more than the 10 ms between the
        // frames of the cover's endless spin, which then never lets the looper rest
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        StoryBankActivity found = search("猪");
        ListView results = list(found);
        Jobs.waitFor("the results", () -> names(results).size() == 2);
        // Positions 1 and 2 are the two results after the one header row; each audio URL gets a
        // duration of getTimeLong() seconds times 1000 ms, so a story ends only once that much
        // time has passed on the looper.
        for (int i = 1; i <= 2; i++) {
            Story story = (Story) results.getItemAtPosition(i);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(story.getAudioUrl()),
                    new ShadowMediaPlayer.MediaInfo(story.getTimeLong() * 1000, 0));
        }
        tap(results, 0);
        // Tapping a result shows the results screen's bottom bar and starts the player.
        assertEquals(View.VISIBLE, found.findViewById(R.id.bottom_bar).getVisibility());
        StoryPlayingActivity2 player = next(found, StoryPlayingActivity2.class);
        TextView title = player.findViewById(R.id.story_title);
        Jobs.waitFor("三只小猪", () -> "三只小猪".equals(title.getText().toString()));

        player.findViewById(R.id.story_next).performClick();
        Jobs.waitFor("猪八戒吃西瓜", () -> "猪八戒吃西瓜".equals(title.getText().toString()));
        // Lets the player settle on the new story before the next button is pressed.
        AppHost.run(100);
        player.findViewById(R.id.story_previous).performClick();
        Jobs.waitFor("三只小猪 again", () -> "三只小猪".equals(title.getText().toString()));
        AppHost.run(100);

        // paused, the story does not go on
        player.findViewById(R.id.story_play_or_pause).performClick();
        // Five seconds on the clock while paused must leave the same story on the player.
        play(5000);
        assertEquals("三只小猪", title.getText().toString());
        // A second press resumes playback.
        player.findViewById(R.id.story_play_or_pause).performClick();

        // played to its end: heard, and the next one plays, to the end of the list
        play(3000);
        Jobs.waitFor("猪八戒吃西瓜 next", () -> "猪八戒吃西瓜".equals(title.getText().toString()));
        AppHost.run(100);
        // The last story of the list is played out; the player then finishes, because there is no
        // next story.
        play(2000);
        Jobs.waitFor("the end of the list", player::isFinishing);
        // Reports arrive asynchronously, so the test waits for all four before reading them.
        Jobs.waitFor("the last report", () -> server.listened.get(parent.userid).size() == 4);
        List<String> heard = new ArrayList<>();
        for (StoryApi.Listened l : server.listened.get(parent.userid)) {
            heard.add(l.story + (l.isEnd ? " to the end" : ""));
        }
        // The four reports come one per story without the end flag and one per story with it, in
        // this order.
        assertEquals(asList("2/21", "3/31", "2/21 to the end", "3/31 to the end"), heard);
    }

    @Test
    public void aStoryOnSingleLoopIsHeardToItsEndAndPlaysAgain() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        StoryBankActivity found = search("猪");
        ListView results = list(found);
        Jobs.waitFor("the results", () -> names(results).size() == 2);
        Story story = (Story) results.getItemAtPosition(1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(story.getAudioUrl()),
                new ShadowMediaPlayer.MediaInfo(story.getTimeLong() * 1000, 0));
        tap(results, 0);
        StoryPlayingActivity2 player = next(found, StoryPlayingActivity2.class);
        TextView title = player.findViewById(R.id.story_title);
        Jobs.waitFor("三只小猪", () -> "三只小猪".equals(title.getText().toString()));

        // single loop: each time through is heard to the end, and the same story starts over
        player.findViewById(R.id.story_play_mode).performClick();
        play(3000);
        // The map has no entry for this parent until the first report arrives, hence containsKey.
        Jobs.waitFor("the first report", () -> server.listened.containsKey(parent.userid));
        play(3000);
        // Two rounds of 3000 ms give two reports.
        Jobs.waitFor("the second report", () -> server.listened.get(parent.userid).size() == 2);
        for (StoryApi.Listened l : server.listened.get(parent.userid)) {
            assertEquals("2/21", l.story);
            assertTrue(l.isEnd);
        }
        // The title still shows the same story after the loops.
        assertEquals("三只小猪", title.getText().toString());
    }

    /** Searches the story corner (as OnlineGameFragment opens it) for words: the results screen. */
    private static StoryBankActivity search(String words) {
        TellingStoryActivity2 corner = Robolectric.buildActivity(TellingStoryActivity2.class).setup().get();
        EditText box = corner.findViewById(R.id.search_view);
        box.setText(words);
        // Firing the search action on the box runs the corner's search as the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(corner, StoryBankActivity.class);
    }

    /** The screen that from started last, started with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once; the assertion fails at once if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the intent as started, so it sees the extras its caller put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView tab(StoryListActivity stories, boolean latest) {
        for (Fragment f : stories.getSupportFragmentManager().getFragments()) {
            // The isByLast argument tells the date tab from the popularity tab.
            if (f.getArguments().getBoolean("isByLast") == latest) {
                // PullToRefreshListView wraps the ListView; getRefreshableView returns the inner
                // list, whose adapter and rows the tests read.
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_story_bank)).getRefreshableView();
            }
        }
        // Reached only if neither fragment carries the wanted flag.
        throw new AssertionError("no tab");
    }

    private static ListView list(StoryBankActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_stories)).getRefreshableView();
    }

    /** The names of the stories the list holds, in order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Positions run from after the header rows to before the footer rows, so index 0 of the
        // result is the first story.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((Story) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The row of this adapter position that the list shows. */
    private static View row(ListView list, int position) throws InterruptedException {
        // Lets the list lay out its rows before a child is read.
        AppHost.run(50);
        // The child index is the adapter position plus the header count minus the first visible
        // position; for example position 1 with one header and nothing scrolled gives child 2, and
        // a row scrolled out of view gives null.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Taps the row of this adapter position. */
    private static void tap(ListView list, int position) throws InterruptedException {
        View row = row(list, position);
        // getPositionForView gives the row's list position, headers included, which
        // performItemClick passes on to the item listener together with that position's id.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    private static View popup() {
        // The latest popup window recorded for the application, so a menu must have been opened
        // just before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lets the player's clock run for millis. */
    private static void play(long millis) throws InterruptedException {
        // idleFor moves the main looper's clock on by millis and runs every task that falls due,
        // including the player's completion; the run(100) that follows lets what those tasks
        // posted finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.run(100);
    }
}
