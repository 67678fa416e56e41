/*
 * Robolectric tests of the language game's expert features, run against the server object that
 * Jobs supplies. Each test starts from a fresh game, logs in, seeds the server with data, builds a
 * screen and clicks its views. GameScreens.until and idle then run the main looper until replies
 * arrive, and the test checks both the screen and what the server recorded. recordVoice, Gallery
 * and kid prepare input for several tests. Request counts are always compared with a count taken
 * just before the step, so earlier traffic does not matter.
 */
package com.belsalia.language;

import static com.belsalia.language.GameScreens.idle;
import static com.belsalia.language.GameScreens.login;
import static com.belsalia.language.GameScreens.next;
import static com.belsalia.language.GameScreens.text;
import static com.belsalia.language.GameScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.ui.EggActivity;
import com.belsalia.language.ui.SubmitProfessorActivity;
import com.belsalia.language.ui.WaitFeedBackActivity;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import server.ExpertApi;
import server.StandInServer;
import server.UserApi;

/** The recordings sent to the expert, the expert's review, the kids nearby, the eggs. */
@RunWith(RobolectricTestRunner.class)
public class ExpertJobTest {

    /**
     * One server object for the whole class; its data is reset by Jobs.freshGame before each test.
     */
    private final StandInServer server = Jobs.server();

    @Before
    public void fresh() throws ReflectiveOperationException {
        // Must run before every test so accounts, recordings and preferences from one test do not
        // leak into the next.
        Jobs.freshGame();
    }

    @Test
    public void theBestRecordingsGoToTheExpertAfterTheMissingOnesAreFetched() throws Exception {
        // Logging in with class type 1 selects the groups and takes checked below; class 2 gives a
        // different set.
        UserApi.Account parent = Jobs.loggedIn();
        login(1);
        // answers sent from another device: the server holds them, this one has none
        Map<String, byte[]> sent = server.levels.recordings(parent);
        for (String name : new String[] {"1_8", "2_10", "1_6", "1_4"}) {
            sent.put(name + ".m4a", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        SubmitProfessorActivity submit = Robolectric.buildActivity(SubmitProfessorActivity.class,
                new Intent()).setup().get();
        // The toast is the screen's signal that the download finished; the test polls for it
        // rather than a fixed delay.
        until("the recordings", () -> "获取上传音频文件成功".equals(ShadowToast.getTextOfLatestToast()));
        // All four fetched recordings land in the same folder as submit voice 10.
        assertEquals(4, new File(MediaUtils.getSubmitVoicePath(10)).getParentFile().list().length);

        // the second take of the first group is picked and heard
        submit.findViewById(R.id.type_1_2).performClick();
        assertTrue(submit.findViewById(R.id.type_1_2_checked).isShown());
        submit.findViewById(R.id.type_1_2_play).performClick();
        assertTrue(MediaController.getsInstance(submit).isPlaying());
        submit.findViewById(R.id.send_professor).performClick();
        assertEquals(WaitFeedBackActivity.class.getName(), next(submit).getComponent().getClassName());
        assertTrue(submit.isFinishing());
        // The submitted list has 2-10 in place of 1-8, matching the second take picked for the
        // first group, while 1-6 and 1-4 stay as uploaded.
        assertEquals(Arrays.asList("2-10", "1-6", "1-4", "1-5", "2-15", "2-18"),
                server.expert.submission(parent).levels);
        assertTrue(PreferenceUtils.getsInstance(submit).getCommitProfessor());
        // logged in again, the game knows it was sent
        PreferenceUtils.getsInstance(submit).setCommitProfessor(false);
        login(1);
        assertTrue(PreferenceUtils.getsInstance(submit).getCommitProfessor());
    }

    @Test
    public void theMiddleClassSendsTheTakesShownCheckedInEveryGroup() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        login(2);
        SubmitProfessorActivity submit = Robolectric.buildActivity(SubmitProfessorActivity.class,
                new Intent()).setup().get();
        // groups 2 and 4 have no first take: their second one is shown checked
        assertFalse(submit.findViewById(R.id.type_2_1).isShown());
        assertTrue(submit.findViewById(R.id.type_2_2_checked).isShown());
        assertFalse(submit.findViewById(R.id.type_4_1).isShown());
        assertTrue(submit.findViewById(R.id.type_4_2_checked).isShown());
        submit.findViewById(R.id.send_professor).performClick();
        assertEquals(WaitFeedBackActivity.class.getName(), next(submit).getComponent().getClassName());
        assertEquals(Arrays.asList("1-5", "2-12", "1-4", "2-18", "1-3", "2-9"),
                server.expert.submission(parent).levels);
    }

    @Test
    public void theExpertsReviewIsShownRatedAndShared() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        login(1);
        server.expert.submit(parent, "1-8,1-6,1-4");
        WaitFeedBackActivity waiting = Robolectric.buildActivity(WaitFeedBackActivity.class).setup().get();
        // The waiting screen shows a dialog while it asks the server; it closes when the answer
        // arrives.
        until("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // With no review yet, both the review text and the share button stay hidden.
        assertFalse(waiting.findViewById(R.id.wait_feed_back_content).isShown());
        assertFalse(waiting.findViewById(R.id.wait_share).isShown());

        server.expert.review(parent, "发音清楚，继续加油", 90, 80, 86);
        WaitFeedBackActivity reviewed = Robolectric.buildActivity(WaitFeedBackActivity.class).setup().get();
        until("the review", () -> reviewed.findViewById(R.id.wait_feed_back_content).isShown());
        // The expected 85 equals the integer mean of the marks 90, 80 and 86, that is 256 / 3
        // truncated; the review text follows the score line.
        assertEquals("得分：85\n发音清楚，继续加油", text(reviewed, R.id.wait_feed_back_content));
        assertTrue(reviewed.findViewById(R.id.elder_feel).isShown());

        reviewed.findViewById(R.id.feel_satisfied).performClick();
        until("the rating", () -> !reviewed.findViewById(R.id.elder_feel).isShown());
        assertEquals(reviewed.getString(R.string.egg_feed_commit_success), ShadowToast.getTextOfLatestToast());
        // The rating is the most recent report the server received.
        Map<String, String> rating = server.expert.reports.get(server.expert.reports.size() - 1);
        assertEquals(parent.userid, rating.get("userid"));
        assertEquals("满意", rating.get("content"));
        assertEquals("1", rating.get("reportType"));
        // Rating also marks the player as rated on the server.
        assertTrue(server.language.player(parent).rated);

        // the screen goes to WeChat as a picture
        reviewed.findViewById(R.id.wait_share).performClick();
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The transaction extra tells the WeChat entry screen which kind of share it answers; this
        // one is a picture.
        assertTrue(wx.getStringExtra("wxapi_resp_transaction").startsWith("img"));
        // Building the entry screen with that intent completes the share, which ends in the
        // success toast.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        assertEquals(reviewed.getString(R.string.shareto_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theKidsNearbyAreListedNearestFirstWithTheirAvatars() throws Exception {
        Jobs.loggedIn();
        login(1);
        UserApi.Account far = kid("小红", 31.40, 121.60);
        // The device sits at 31.23, 121.47; this kid is 0.001 degrees away in each axis, while the
        // other is 0.17 and 0.13 away, so this one must come first.
        UserApi.Account near = kid("小刚", 31.231, 121.471);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The avatar is served as a real 8 by 8 PNG so the list can decode it; the width check
        // below relies on that size.
        near.headbig = server.serve("head-" + near.userid + ".png", png.toByteArray(), "image/png");
        // Only the near kid has a reviewed submission, so only that row shows a score.
        server.expert.submit(near, "1-8,1-6");
        server.expert.review(near, "好", 90, 70);
        // the device is here
        Context app = RuntimeEnvironment.getApplication();
        // Location permission must be granted before the screen reads the last known position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        WaitFeedBackActivity waiting = Robolectric.buildActivity(WaitFeedBackActivity.class).setup().get();
        waiting.findViewById(R.id.wait_nearby).performClick();
        until("the kids", () -> {
            ListView list = waiting.findViewById(R.id.nearby_list);
            return list != null && list.getChildCount() >= 2;
        });
        ListView list = waiting.findViewById(R.id.nearby_list);
        assertEquals("小刚", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The marks 90 and 70 yield 80.
        assertEquals("得分：80", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals("小红", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // A kid without a review shows empty content instead of a score.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        until("the avatar", () -> {
            ImageView icon = list.getChildAt(0).findViewById(R.id.icon);
            return icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
        });
        // A width of 8 proves the bitmap came from the served image.
        assertEquals(8, ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.icon))
                .getDrawable()).getBitmap().getWidth());
        waiting.findViewById(R.id.close).performClick();
        // Closing the nearby list needs the looper to run before the view is gone.
        idle(100);
        assertNull(waiting.findViewById(R.id.nearby_list));
    }

    @Test
    public void anEggOpensWithAVoiceThenAPhotoWithItsCipher() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        login(1);
        ExpertApi.Egg first = server.expert.eggs(parent).get(0);
        EggActivity eggs = Robolectric.buildActivity(EggActivity.class, new Intent()).setup().get();
        // The eggs are loaded once the first egg's cipher is stored as hint 1 in the preferences.
        until("the eggs", () -> first.cipher.equals(PreferenceUtils.getsInstance(eggs).getEggHint(1)));

        recordVoice(eggs, R.id.egg_1, true);
        eggs.findViewById(R.id.record_commit).performClick();
        until("the voice sent", () -> eggs.findViewById(R.id.egg_hint_content) != null);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(first.voice);
        // After the voice is accepted, the hint view shows the same cipher the server holds.
        assertEquals(first.cipher, text(eggs, R.id.egg_hint_content));

        // without a photo the request still goes, and the server, given none, refuses it
        long posts = server.requested.stream().filter("/api/PostUserCEgg"::equals).count();
        eggs.findViewById(R.id.submit).performClick();
        until("the refusal", () -> eggs.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(posts + 1, server.requested.stream().filter("/api/PostUserCEgg"::equals).count());
        // State 0 means the egg stayed closed after the refusal.
        assertEquals(0, first.state);

        // a photo from the gallery
        File photo = new File(eggs.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path must be set before the provider is registered and queried, since query returns
        // it for any uri.
        Gallery.path = photo.getAbsolutePath();
        // Registered under the media store authority, so the screen's lookup of the picked image
        // resolves to the test's JPEG.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        eggs.findViewById(R.id.left_bottom).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pick_picture).performClick();
        Intent pick = shadowOf(eggs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned uri is an image id under the external media content uri, as a real gallery
        // pick would return.
        shadowOf(eggs).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        eggs.findViewById(R.id.submit).performClick();
        until("the egg opened", () -> eggs.findViewById(R.id.submit) == null);
        assertEquals(1, first.state);
        // The photo reaches the server with the same byte count as the file on disk.
        assertEquals(Files.size(photo.toPath()), first.photo.length);
        // An opened egg shows its cipher on its own button.
        assertEquals(first.cipher, text(eggs, R.id.egg_1));

        // an opened egg shows its page
        eggs.findViewById(R.id.egg_1).performClick();
        Intent page = shadowOf(eggs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://card.example/", page.getDataString());
    }

    @Test
    public void anEggVoiceThatWasNeverRecordedIsNotSent() throws Exception {
        UserApi.Account parent = Jobs.loggedIn();
        login(1);
        EggActivity eggs = Robolectric.buildActivity(EggActivity.class, new Intent()).setup().get();
        recordVoice(eggs, R.id.egg_2, false);
        long posts = server.requested.stream().filter("/api/PostUserCEgg"::equals).count();
        eggs.findViewById(R.id.record_commit).performClick();
        // Waiting for the progress dialog to close confirms the commit attempt ended.
        until("the attempt", () -> !ShadowDialog.getLatestDialog().isShowing());
        // no file, no request: the screen stays to record again
        assertNotNull(eggs.findViewById(R.id.record_retry));
        assertNull(eggs.findViewById(R.id.egg_hint_content));
        assertEquals(posts, server.requested.stream().filter("/api/PostUserCEgg"::equals).count());
        // Egg 2, at index 1, still has no voice on the server.
        assertNull(server.expert.eggs(parent).get(1).voice);
    }

    /** Opens the egg, records its voice (the test is the microphone, if heard) and stops, as the child does. */
    private static void recordVoice(EggActivity eggs, int egg, boolean heard) throws Exception {
        // Opening the egg and idling lets its recording panel appear before the button is used.
        eggs.findViewById(egg).performClick();
        idle(100);
        // The first click starts recording; the second, after the file may be written, stops it.
        eggs.findViewById(R.id.recording_abort).performClick();
        assertTrue(MediaController.getsInstance(eggs).isRecording());
        if (heard) {
            // egg_1 maps to egg number 1 and any other id to 2; the file is only written when
            // heard, so an unheard take leaves no file.
            Files.write(new File(MediaUtils.getEggRecordVoicePath(egg == R.id.egg_1 ? 1 : 2)).toPath(),
                    new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        }
        eggs.findViewById(R.id.recording_abort).performClick();
        idle(100);
        // Stopping shows the commit button whether or not a file was recorded.
        assertNotNull(eggs.findViewById(R.id.record_commit));
    }

    /** The phone's gallery: one picture, at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column, and query ignores the uri, projection,
            // selection and order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery is read only: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Another kid of the game, who last looked for friends from there. */
    private UserApi.Account kid(String name, double lat, double lng) {
        UserApi.Account kid = Jobs.account();
        kid.nickname = name;
        // The server stores this position as where the kid last searched, which the nearby list
        // sorts by distance.
        server.expert.locate(kid, lat, lng);
        return kid;
    }
}
