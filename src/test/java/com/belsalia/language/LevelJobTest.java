/*
 * Robolectric tests of the level flow after login: downloading and unpacking a theme pack from the
 * level map, the story pages, a tapped answer, a recorded answer with its upload and share, and
 * the list of the child's recordings. The private helpers chain the screens. map sets how many
 * levels the server says were passed and opens the level map. open downloads theme 1 and opens a
 * level's first story page. question goes from a one-page story to its question. picture, pack and
 * playing give the file a view or the game's player was loaded from, so assertions compare device
 * paths.
 */
package com.belsalia.language;

import static com.belsalia.language.GameScreens.idle;
import static com.belsalia.language.GameScreens.login;
import static com.belsalia.language.GameScreens.next;
import static com.belsalia.language.GameScreens.start;
import static com.belsalia.language.GameScreens.text;
import static com.belsalia.language.GameScreens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.ui.GameMainActivity;
import com.belsalia.language.ui.LevelActivity;
import com.belsalia.language.ui.RecordActivity;
import com.belsalia.language.ui.StoryActivity;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.LevelApi;
import server.StandInServer;
import server.UserApi;

/** Theme packs, story pages, tapped and recorded answers, my recordings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // pictures are known by the file each was made from
public class LevelJobTest {

    /**
     * The tests read this server's requested paths and its language, levels and users records to
     * see what the game sent and what the server kept.
     */
    private final StandInServer server = Jobs.server();

    /**
     * Runs before each test, so no download, file or level from an earlier test is left behind.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.freshGame();
    }

    @Test
    public void aMissingThemePackIsDownloadedUnpackedAndTheLevelThenOpens() throws Exception {
        // One level passed, so level 2 is open, but theme 1 has not been downloaded yet.
        GameMainActivity map = map(Jobs.loggedIn(), 1);
        // The first tap starts no screen and asks whether to download instead.
        map.findViewById(R.id.level2).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(map.getString(R.string.msg_download), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the progress dialog appear before it is read.
        idle(10);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The download runs off the main thread, so until polls for the success toast.
        until("the download", () -> toasted(map, R.string.download_success));
        // The progress message reached 100% before the dialog was closed.
        assertEquals(map.getString(R.string.downloading) + " 100%", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        // The pack of class 1 is fetched by the file name small_theme_1.zip.
        assertTrue(server.requested.contains("/files/small_theme_1.zip"));
        // unpacked into the class's folder, the zip gone
        File classDir = new File(BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH);
        // The class folder holds only theme_1, so the zip was removed after unpacking.
        assertArrayEquals(new String[] {"theme_1"}, classDir.list());
        // Eight entries for theme 1; later tests open its folders 2, 3 and 8, and level 8 ends the
        // theme.
        assertEquals(8, new File(classDir, "theme_1").list().length);
        assertTrue(new File(classDir, "theme_1/2/2_2.mp3").isFile());
        assertTrue(new File(classDir, "theme_1/8/5_1.jpg").isFile());

        // With the pack on the device the same tap now opens the level's story.
        map.findViewById(R.id.level2).performClick();
        assertEquals(StoryActivity.class.getName(), next(map).getComponent().getClassName());
    }

    @Test
    public void aThemePackThatCannotBeSavedFailsAndIsAskedForAgain() throws Exception {
        // No level passed, so level 1 is the current one and can be tapped.
        GameMainActivity map = map(Jobs.loggedIn(), 0);
        // the device's storage is broken: a file stands where the class's folder goes
        File classDir = new File(BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH);
        // A file written where the class folder belongs makes the pack impossible to unpack there.
        classDir.getParentFile().mkdirs();
        Files.write(classDir.toPath(), new byte[] {1});
        map.findViewById(R.id.level1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The download itself happened, but the failure toast is shown and the progress dialog
        // closed.
        until("the failure", () -> toasted(map, R.string.download_failed));
        assertTrue(server.requested.contains("/files/small_theme_1.zip"));
        assertFalse(progress.isShowing());
        // The failed pack counts as missing, so a second tap asks for the download again and does
        // not open the level.
        map.findViewById(R.id.level1).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theStoryPagesShowTheirPicturesAndVoicesThenTheQuestion() throws Exception {
        // Level 2's first page: its back button is INVISIBLE, not GONE.
        StoryActivity page = open(map(Jobs.loggedIn(), 1), R.id.level2);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.story_back).getVisibility());
        assertEquals(pack("theme_1/2/2_1.jpg"), picture(page, R.id.story_bg));
        // The player is compared by its data source, built from the same pack path as the picture.
        assertEquals(DataSource.toDataSource(pack("theme_1/2/2_1.mp3")), playing());
        // the next page is offered once the voice is heard
        assertFalse(page.findViewById(R.id.story_forward).isShown());
        // 1.1 s is just past a one-second voice, the length the tests' media player gives each
        // sound.
        idle(1100);
        assertTrue(page.findViewById(R.id.story_forward).isShown());
        page.findViewById(R.id.story_forward).performClick();
        // Forward finishes this page and starts the next as a new StoryActivity.
        assertTrue(page.isFinishing());

        // The second page gets a back button and the page's own picture and voice.
        StoryActivity second = start(StoryActivity.class, next(page));
        assertTrue(second.findViewById(R.id.story_back).isShown());
        assertEquals(pack("theme_1/2/2_2.jpg"), picture(second, R.id.story_bg));
        assertEquals(DataSource.toDataSource(pack("theme_1/2/2_2.mp3")), playing());
        idle(1100);
        second.findViewById(R.id.story_forward).performClick();
        // two pages: the question of level 2, on its last page
        Intent question = next(second);
        // Level 2 has two pages, so forward on the second opens its question with story_index 2.
        assertEquals(LevelActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(2, question.getIntExtra("story_index", 0));
    }

    @Test
    public void aTappedAnswerIsScoredWithGrowthAndAHintAndTheLevelGoesUp() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // levels 1 and 2 were the child's last games: level 3 makes a run that asks for other games
        parent.grow(LevelApi.LEVEL_GROUTH, LevelApi.GROUTH_TITLE + "1-1");
        parent.grow(LevelApi.LEVEL_GROUTH, LevelApi.GROUTH_TITLE + "1-2");
        // The growth before the answer, so the +2 can be checked after scoring.
        int grouth = parent.grouth;
        // Two passed levels make level 3 the current one; question leads from its one story page
        // to its question.
        LevelActivity level = question(open(map(parent, 2), R.id.level3));
        assertEquals(pack("theme_1/3/3_1.jpg"), picture(level, R.id.question_bg));
        // The two answer pictures come from the level's 1_1 and 1_2 files, and the second row of
        // answers is hidden.
        assertEquals(pack("theme_1/3/1_1.jpg"), picture(level, R.id.bt_layout_1_left));
        assertEquals(pack("theme_1/3/1_2.jpg"), picture(level, R.id.bt_layout_1_right));
        assertFalse(level.findViewById(R.id.layout_1_content_2).isShown());
        assertEquals(DataSource.toDataSource(pack("theme_1/3/question.mp3")), playing());

        // The left answer brings the award layout with the 3_2 picture; the next test shows the
        // right one gives 3_3.
        level.findViewById(R.id.bt_layout_1_left).performClick();
        assertTrue(level.findViewById(R.id.layout_award).isShown());
        assertEquals(pack("theme_1/3/3_2.jpg"), picture(level, R.id.award_bg));
        // Forward is hidden until the server has scored the answer, so until waits for it.
        assertFalse(level.findViewById(R.id.award_forward).isShown());
        until("the score", () -> level.findViewById(R.id.award_forward).isShown());
        // The score raises the account's growth by 2, puts the server's level at 3 and moves the
        // device's current level to 4.
        assertEquals("陪伴指数+2", ShadowToast.getTextOfLatestToast());
        assertEquals(grouth + 2, parent.grouth);
        assertEquals(3, server.language.player(parent).level);
        assertEquals(4, PreferenceUtils.getsInstance(level).getCurrentLevel(level));
        // The hint is a PopupWindow, found through the application's shadow and not through the
        // activity.
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        hint.getContentView().findViewById(R.id.yes_play).performClick();
        assertFalse(hint.isShowing());

        // Forward finishes the question and opens the story of level 4, which
        // BelsaliaApplication.mCurrentLevel now holds.
        level.findViewById(R.id.award_forward).performClick();
        assertTrue(level.isFinishing());
        assertEquals(StoryActivity.class.getName(), next(level).getComponent().getClassName());
        assertEquals(4, BelsaliaApplication.mCurrentLevel);
    }

    @Test
    public void withPassSetAnAnswerMovesOnWithoutBeingSent() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        GameMainActivity map = map(parent, 2);
        // The pass flag is set on the device before the level opens.
        PreferenceUtils.getsInstance(map).setPass(map, true);
        LevelActivity level = question(open(map, R.id.level3));
        // Requests counted after the question opened, so any request made by answering would
        // change the count.
        int sent = server.requested.size();
        // The right answer gets the 3_3 picture, and forward shows at once without waiting for a
        // reply.
        level.findViewById(R.id.bt_layout_1_right).performClick();
        assertEquals(pack("theme_1/3/3_3.jpg"), picture(level, R.id.award_bg));
        assertTrue(level.findViewById(R.id.award_forward).isShown());
        // The static mCurrentLevel still moves to 4.
        assertEquals(4, BelsaliaApplication.mCurrentLevel);
        // After 500 ms no request was sent, and neither the server's level nor the device's
        // current level moved.
        idle(500);
        assertEquals(sent, server.requested.size());
        assertEquals(2, server.language.player(parent).level);
        assertEquals(3, PreferenceUtils.getsInstance(level).getCurrentLevel(level));
    }

    @Test
    public void aRecordedAnswerIsSentSharedAndEndsTheTheme() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // Seven passed levels make level 8, the last of theme 1, the current one.
        StoryActivity story = open(map(parent, 7), R.id.level8);
        idle(1100);
        story.findViewById(R.id.story_forward).performClick();
        RecordActivity record = start(RecordActivity.class, next(story));
        // Level 8's question is a recorded one, opened as a RecordActivity with story index 1.
        assertEquals(1, record.mCurrentStoryIndex);
        assertEquals(pack("theme_1/8/4_1.jpg"), picture(record, R.id.question_bg));
        assertEquals(DataSource.toDataSource(pack("theme_1/8/question.mp3")), playing());
        record.findViewById(R.id.record).performClick();
        record.findViewById(R.id.recording_start).performClick();
        // Robolectric's MediaRecorder is the device, the test its microphone
        MediaRecorder recorder = ReflectionHelpers.getStaticField(MediaController.class, "mMediaRecorder");
        String take = ((ShadowMediaRecorder) Shadow.extract(recorder)).getOutputPath();
        // Takes are stored per user under class 1, level 8, with take number 1 as the file name.
        assertTrue(take.endsWith("/" + parent.userid + "/record_level/1/8/1.m4a"));
        // The shadow recorder writes no file, so the answer is written at the output path for the
        // upload to send.
        byte[] answer = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 8};
        Files.write(new File(take).toPath(), answer);
        // One second of recording before the take is stopped and committed.
        idle(1000);
        record.findViewById(R.id.recording_abort).performClick();
        record.findViewById(R.id.record_commit).performClick();
        assertEquals(pack("theme_1/8/4_2.jpg"), picture(record, R.id.upload_bg));
        // The upload runs in the background, so until waits for the share button that follows it.
        until("the upload", () -> record.findViewById(R.id.share_forward).isShown());
        assertEquals(record.getString(R.string.record_commit_success), text(record, R.id.upload_hint));
        // The server kept exactly the written bytes under the name 1_8.m4a.
        assertArrayEquals(answer, server.levels.recordings(parent).get("1_8.m4a"));
        // The server's level moves to 8, the device's current level to 9, and growth is raised by
        // 2.
        assertEquals(8, server.language.player(parent).level);
        assertEquals(9, PreferenceUtils.getsInstance(record).getCurrentLevel(record));
        assertEquals("陪伴指数+2", ShadowToast.getTextOfLatestToast());

        // Share starts WXEntryActivity, found through the application's shadow.
        record.findViewById(R.id.share_share).performClick();
        assertEquals(WXEntryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // level 8 ends theme 1: its end page, then level 9
        record.findViewById(R.id.share_forward).performClick();
        // Level 8 ends the theme, so forward opens a StoryActivity of type TYPE_STORY_2 with the
        // 5_1 page of level 8.
        Intent end = next(record);
        assertEquals(StoryActivity.TYPE_STORY_2, end.getIntExtra(StoryActivity.STORY_TYPE, 0));
        StoryActivity last = start(StoryActivity.class, end);
        assertEquals(pack("theme_1/8/5_1.jpg"), picture(last, R.id.story_bg));
        assertEquals(DataSource.toDataSource(pack("theme_1/8/5_1.mp3")), playing());
        idle(1100);
        last.findViewById(R.id.story_forward).performClick();
        // After the end page the story finishes, mCurrentLevel is 9 and nothing else is started.
        assertTrue(last.isFinishing());
        assertEquals(9, BelsaliaApplication.mCurrentLevel);
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void myRecordingsArePlayedDeletedAndTheSentOneShared() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        // Eight passed levels, so level 8 has been played and its takes can be listed.
        GameMainActivity map = map(parent, 8);
        // two takes of level 8 on the device, the one sent to the server beside them
        String user = BelsaliaApplication.BELSALIA_RECORD + HSLData.CLASSPATH + parent.userid;
        File first = new File(user + "/record_level/1/8/1.m4a");
        File second = new File(user + "/record_level/1/8/2.m4a");
        first.getParentFile().mkdirs();
        Files.write(first.toPath(), new byte[] {1});
        Files.write(second.toPath(), new byte[] {2});
        // The copy under RecordsUpload has the same bytes as the second take and as the server's
        // copy.
        Files.write(new File(user + "/RecordsUpload/1_8.m4a").toPath(), new byte[] {2});
        server.levels.recordings(parent).put("1_8.m4a", new byte[] {2});

        // my_voice opens the recordings list, which is filled after a short idle.
        map.findViewById(R.id.my_voice).performClick();
        idle(100);
        ListView list = map.findViewById(R.id.record_list);
        // One row, for level 8; its first entry is the uploaded take and the two local takes
        // follow, numbered from 0.
        assertEquals(1, list.getAdapter().getCount());
        ViewGroup takes = list.getChildAt(0).findViewById(R.id.record_container);
        assertEquals("上传\n录音", label(takes, 0));
        assertEquals("录音0", label(takes, 1));
        assertEquals("录音1", label(takes, 2));
        // Tapping a take's name plays that file.
        takes.getChildAt(1).findViewById(R.id.record_name).performClick();
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), playing());

        // Deleting the first take removes its file and its entry, and the remaining take is
        // renumbered to 0.
        takes.getChildAt(1).findViewById(R.id.record_del).performClick();
        assertFalse(first.exists());
        assertEquals(2, takes.getChildCount());
        assertEquals("录音0", label(takes, 1));
        takes.getChildAt(1).findViewById(R.id.record_name).performClick();
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), playing());

        // The control on the uploaded entry leads to a share: the server is asked for a share key,
        // the list closes and WXEntryActivity starts.
        takes.getChildAt(0).findViewById(R.id.record_del).performClick();
        until("the share", () -> server.requested.contains("/api/getShareKey")
                && map.findViewById(R.id.record_list) == null);
        assertEquals(WXEntryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // mCurrentLevel is 9, one past the eight levels passed.
        assertEquals(9, BelsaliaApplication.mCurrentLevel);
    }

    /**
     * The level map of the small class for a player who passed that many levels, as the game opens it with the
     * child's name recorded.
     */
    private GameMainActivity map(UserApi.Account parent, int passed) throws Exception {
        // The passed count is set on the server before login, so the map shows passed + 1 as the
        // current level.
        server.language.player(parent).level = passed;
        login(1);
        // A name recording on the device lets the map open directly instead of sending the child
        // to record the name.
        Files.write(new File(HSLData.PATH_NAME_RECORD).toPath(), new byte[] {1});
        return start(GameMainActivity.class, login(1));
    }

    /** Taps a level of theme 1, downloads the theme pack as asked, taps it again: its first story page. */
    private static StoryActivity open(GameMainActivity map, int level) throws InterruptedException {
        // The first tap on a missing pack asks for the download, and yes starts it.
        map.findViewById(level).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the success toast the pack is on the device, so the second tap starts the level's
        // first story page.
        until("the download", () -> toasted(map, R.string.download_success));
        map.findViewById(level).performClick();
        return start(StoryActivity.class, next(map));
    }

    /** Hears the one story page out and goes on to the question. */
    private static LevelActivity question(StoryActivity page) throws InterruptedException {
        // 1.1 s lets the one-second voice end so that forward is shown.
        idle(1100);
        page.findViewById(R.id.story_forward).performClick();
        return start(LevelActivity.class, next(page));
    }

    /** The file the picture of this view was made from. */
    private static String picture(Activity activity, int id) {
        // Only works on an ImageView holding a BitmapDrawable; any other drawable fails the cast.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return shadowOf(drawable.getBitmap()).getCreatedFromPath();
    }

    /** A file of the class's theme packs on the device. */
    private static String pack(String file) {
        // The path under the cache folder of the current class, matching where theme packs are
        // unpacked.
        return BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH + file;
    }

    /** What the game's player plays. */
    private static DataSource playing() {
        // The player is read from MediaController's static field; asserting it plays first means a
        // stopped player fails rather than giving an old source.
        MediaPlayer player = ReflectionHelpers.getStaticField(MediaController.class, "mMediaPlayer");
        assertTrue(player.isPlaying());
        return shadowOf(player).getDataSource();
    }

    private static boolean toasted(Activity activity, int text) {
        // Compares only the latest toast, so an older toast with this text no longer counts.
        return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private static String label(ViewGroup takes, int index) {
        // The label of the entry at this index of a row's record_container.
        return ((TextView) takes.getChildAt(index).findViewById(R.id.record_name)).getText().toString();
    }
}
