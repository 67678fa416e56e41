/*
 * Exercises the Me tab's screens: ChildInfoActivity, ChildInfoPerfectWindow, MyAddressActivity
 * with MyAddressEditActivity, SettingActivity and GrowRecordActivity. Each test logs in through
 * Jobs and opens a screen with start() or an ActivityController. It then drives the screen through
 * the small helpers that click, type and turn WheelViews. Results are read back from the Account
 * fields, StandInServer's request log or addresses fetched with Jobs.fetch. Jobs.waitFor polls for
 * each outcome rather than expecting it at once.
 */
package com.belsalia.parent.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.language.widgets.wheel.WheelView;
import com.belsalia.parent.AppHost;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.Jobs;
import com.belsalia.parent.R;
import com.belsalia.parent.modle.GrowRecord;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.widgets.ChildInfoPerfectWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import server.StandInServer;
import server.UserApi;

/** The Me tab's screens: child profile and avatar, award address, settings, growth records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileJobTest {

    /**
     * Each test calls Jobs.loggedIn() itself afterwards, so every account belongs to one test.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }
    /**
     * This server's url() and requested list are what the avatar, address and settings tests
     * check.
     */
    private final StandInServer server = Jobs.server();
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T start(Class<T> cls) {
        // The explicit Intent gives the screen a non-null getIntent(). setup() runs it through
        // create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static void click(Activity activity, int id) {
        // Throws a NullPointerException if the id isn't in the activity's current layout.
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Turns a wheel to the item, as a drag that comes to rest there does. */
    private static void turn(Activity activity, int wheel, int item) {
        ((WheelView) activity.findViewById(wheel)).setCurrentItem(item);
    }

    /**
     * Compares against the latest toast only, so a matching toast followed by another one does not
     * count.
     */
    private static void waitForToast(String text) throws InterruptedException {
        Jobs.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void childProfileFillsPicksBirthdayUploadsAvatarAndSaves() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        account.nickname = "小明";
        // Dashes here, while the window test gives slashes and expects dashes back on screen.
        account.birthday = "2020-3-5";
        account.gender = 2;
        account.classType = 2;
        ChildInfoActivity screen = start(ChildInfoActivity.class);
        // The name arriving from the server marks the profile as loaded.
        Jobs.waitFor("the profile", () -> "小明".equals(text(screen, R.id.me_child_name_value)));
        assertEquals("2020-3-5", text(screen, R.id.me_child_birthday_value));

        // Birthday: 14 September four years back, which falls in the small class.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 4;
        click(screen, R.id.me_child_birthday_value);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wheel_date).getVisibility());
        // The year wheel counts from ChildInfoActivity.MIN_YEAR, so the index is year minus that.
        // Month index 8 is the ninth month, as the expected "-9-" shows.
        turn(screen, R.id.wheel_year, year - ChildInfoActivity.MIN_YEAR);
        turn(screen, R.id.wheel_month, 8);
        click(screen, R.id.wheel_confirm);
        assertEquals(year + "-9-14", text(screen, R.id.me_child_birthday_value));
        assertEquals(View.GONE, screen.findViewById(R.id.wheel_date).getVisibility());

        // Avatar: a picture from the gallery, cut to a square and uploaded.
        File picture = new File(app.getFilesDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The gallery picture is a 900 by 1200 JPEG, taller than wide, so the square cut has
            // to trim it.
            Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(screen, R.id.layout_child_header);
        // The avatar menu is a popup window; pick_picture sends the gallery request.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pick_picture).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the file's Uri as the result of that very request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // headbig turns into an address on this server once the upload has landed.
        Jobs.waitFor("the avatar upload", () -> account.headbig.startsWith(server.url()));
        // The bytes the app wrote to image.jpg under BELSALIA_RECORD must equal what the server
        // now serves at headbig.
        byte[] sent = Files.readAllBytes(new File(BelsaliaApplication.BELSALIA_RECORD, "image.jpg").toPath());
        assertArrayEquals(sent, Jobs.fetch(account.headbig));
        // The photo address reaches preferences separately from the upload, so it gets its own
        // wait.
        Jobs.waitFor("the photo saved", () -> account.headbig.equals(PreferenceUtils.getsInstance(app).getUserPhoto()));

        // The avatar shown large.
        click(screen, R.id.child_header);
        Intent large = shadowOf(screen).getNextStartedActivity();
        assertEquals(account.headbig, large.getStringExtra("image_url"));
        // Builds ImageScaleActivity from the captured Intent, since Robolectric does not start the
        // next screen by itself.
        ImageScaleActivity scale = Robolectric.buildActivity(ImageScaleActivity.class, large).setup().get();
        ImageView image = scale.findViewById(R.id.img);
        Jobs.waitFor("the avatar", () -> image.getDrawable() instanceof BitmapDrawable);

        type(screen, R.id.me_child_name_value, "小红");
        // Male replaces the account's gender 2.
        click(screen, R.id.me_child_sex_male);
        click(screen, R.id.sava);
        // The screen finishing is the signal that the save came back.
        Jobs.waitFor("the save", screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", account.nickname);
        assertEquals(year + "-9-14", account.birthday);
        assertEquals(ChildInfoActivity.MALE, account.gender);
        // classType went from 2 to 1, following the new birthday.
        assertEquals(1, account.classType);
    }

    @Test
    public void childInfoWindowOfTheCardScreenSavesTheProfile() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        // Slashes on the server side, dashes on screen, as the wait below expects.
        account.birthday = "2020/3/5";
        account.classType = 2;
        account.gender = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty FrameLayout gives the host a content view for the window to show over.
        host.setContentView(new FrameLayout(host));
        boolean[] saved = new boolean[1];
        // As CardActivity.childInfoPerfect() opens it.
        ChildInfoPerfectWindow window = new ChildInfoPerfectWindow(host);
        // Cancel finishes the host, so the later check that the host is not finishing shows the
        // success path ran instead.
        window.setCancelListener(host::finish);
        window.setSuccessListener(() -> {
            saved[0] = true;
            window.dismiss();
        });
        View view = window.getInfoPerfectWindow().getContentView();
        TextView birthday = view.findViewById(R.id.me_child_birthday_value);
        Jobs.waitFor("the profile", () -> "2020-3-5".equals(birthday.getText().toString()));
        ((TextView) view.findViewById(R.id.me_child_name_value)).setText("小刚");
        // The first confirm only reveals dialog_content_2 with its warning; certain_upload_2 sends
        // the profile.
        view.findViewById(R.id.certain).performClick();
        ViewGroup confirm = view.findViewById(R.id.dialog_content_2);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("宝贝信息提交后不能修改,确定提交吗?", ((TextView) confirm.getChildAt(0)).getText().toString());
        view.findViewById(R.id.certain_upload_2).performClick();
        Jobs.waitFor("the save", () -> saved[0]);
        assertFalse(host.isFinishing());
        assertEquals("小刚", account.nickname);
        // The birthday goes back to the server with dashes, the form the window showed.
        assertEquals("2020-3-5", account.birthday);
    }

    @Test
    public void addressIsCreatedFromTheAreaWheelsShownChangedAndDeleted() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        // The controller is kept so the list can be paused and resumed later, making it load the
        // address again.
        ActivityController<MyAddressActivity> list = Robolectric.buildActivity(MyAddressActivity.class).setup();
        MyAddressActivity addresses = list.get();
        AppHost.run(500);
        // With no saved address, the content block is hidden.
        assertEquals(View.GONE, addresses.findViewById(R.id.layout_address_content).getVisibility());
        click(addresses, R.id.edit_address);
        Intent create = shadowOf(addresses).getNextStartedActivity();
        assertEquals(MyAddressEditActivity.TYPE_CREATE, create.getIntExtra(MyAddressEditActivity.EDIT_TYPE, 0));

        MyAddressEditActivity edit = Robolectric.buildActivity(MyAddressEditActivity.class, create).setup().get();
        // The area wheels need the region list, which reaches preferences asynchronously.
        Jobs.waitFor("the areas", () -> PreferenceUtils.getsInstance(app).getRegions() != null);
        click(edit, R.id.address_city_edit);
        // Index 1 on each wheel, province first, then city, then district, gives the area asserted
        // below.
        turn(edit, R.id.wheel_province, 1);
        turn(edit, R.id.wheel_city, 1);
        turn(edit, R.id.wheel_region, 1);
        click(edit, R.id.wheel_confirm);
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.address_city_edit));
        type(edit, R.id.address_city_detail_edit, "科技园1号");
        type(edit, R.id.address_receiver_name_edit, "王芳");
        type(edit, R.id.address_mobile_edit, "13800000000");
        click(edit, R.id.address_certain);
        Jobs.waitFor("the save", edit::isFinishing);

        // Pause then resume makes the list fetch the address again.
        list.pause().resume();
        Jobs.waitFor("the address", () -> text(addresses, R.id.address).contains("南山区"));
        // Area and detail share the first line, joined by a space; the receiver and phone follow
        // on their own lines.
        assertEquals("广东省 深圳市 南山区 科技园1号\n王芳\n13800000000", text(addresses, R.id.address));
        assertEquals("修改收货地址", text(addresses, R.id.edit_address));

        // a new receiver only: the area keeps its code
        click(addresses, R.id.edit_address);
        MyAddressEditActivity change = Robolectric.buildActivity(MyAddressEditActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
        // The edit screen has loaded the saved address once the receiver field shows the first
        // name.
        Jobs.waitFor("the saved address", () -> "王芳".equals(text(change, R.id.address_receiver_name_edit)));
        type(change, R.id.address_receiver_name_edit, "李雷");
        click(change, R.id.address_certain);
        Jobs.waitFor("the save", change::isFinishing);
        // Reads the stored address straight from the server with the account's id and token.
        String saved = new String(Jobs.fetch(server.url() + "/userCenter/getUserAddress?userId=" + account.userid
                + "&token=" + account.token), StandardCharsets.UTF_8);
        // The area code must match what the first save stored, since only the receiver changed.
        assertTrue(saved.contains("\"areaCode\":\"440305\""));

        click(addresses, R.id.delete);
        // Delete asks first; dialog_certain confirms it.
        click(addresses, R.id.dialog_certain);
        // The button text switches back to create at once, before any reload.
        assertEquals("+创建领奖地址", text(addresses, R.id.edit_address));
        list.pause().resume();
        AppHost.run(500);
        // After the reload the content block stays hidden.
        assertEquals(View.GONE, addresses.findViewById(R.id.layout_address_content).getVisibility());
    }

    @Test
    public void areaWheelsConfirmedUnturnedShowTheFirstFullArea() throws Exception {
        Jobs.loggedIn();
        MyAddressEditActivity edit = start(MyAddressEditActivity.class);
        Jobs.waitFor("the areas", () -> PreferenceUtils.getsInstance(app).getRegions() != null);
        click(edit, R.id.address_city_edit);
        click(edit, R.id.wheel_confirm);
        // Confirming with every wheel still at index 0 gives the first province, its first city
        // and that city's first district.
        assertEquals("北京市 北京市 东城区", text(edit, R.id.address_city_edit));
    }

    @Test
    public void addressWithAnEmptyFieldIsRefused() throws Exception {
        Jobs.loggedIn();
        MyAddressEditActivity edit = start(MyAddressEditActivity.class);
        AppHost.run(300);
        // Requests made before this point are left out of the later check.
        int before = server.requested.size();
        // The detail field stays empty while every other field is filled.
        type(edit, R.id.address_city_edit, "北京市 北京市 东城区");
        type(edit, R.id.address_receiver_name_edit, "王芳");
        type(edit, R.id.address_mobile_edit, "13800000000");
        click(edit, R.id.address_certain);
        assertEquals("请添写完整", ShadowToast.getTextOfLatestToast());
        AppHost.run(300);
        assertFalse(edit.isFinishing());
        // No address post may appear after the refused save.
        assertFalse(server.requested.subList(before, server.requested.size()).contains("/userCenter/postUserAddress"));
    }

    @Test
    public void settingsCheckForUpdateMailFeedbackAndClearTheCache() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        // One cached reply ensures the http cache directory holds at least one file.
        RPCClient.getInstance(app).cachePut("http://example/reply", "{}");
        File http = new File(app.getCacheDir(), "http");
        // File.list returns null for a missing directory; here the directory must exist with the
        // entry in it.
        assertTrue(http.list().length > 0);

        SettingActivity setting = start(SettingActivity.class);
        assertEquals(account.phone, text(setting, R.id.account_value));
        click(setting, R.id.layout_version);
        // The update check answers with the already-latest toast.
        waitForToast("当前已是最新版本!");

        click(setting, R.id.layout_suggest);
        Intent mail = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback goes to a mail app through ACTION_SENDTO with a mailto Uri.
        assertEquals("mailto", mail.getData().getScheme());

        click(setting, R.id.layout_clear);
        waitForToast("缓存已清理！");
        String[] replies = http.list();
        // Clearing may remove the directory, which makes list() return null, or just empty it.
        assertTrue(replies == null || replies.length == 0);
    }

    @Test
    public void growthRecordsAreListedAndOneIsDeleted() throws Exception {
        UserApi.Account account = Jobs.loggedIn();
        account.grow(5, "画画比赛");
        account.grow(3, "唱歌");
        GrowRecordActivity screen = start(GrowRecordActivity.class);
        GridView grid = screen.findViewById(R.id.grid_view);
        Jobs.waitFor("the records", () -> grid.getAdapter().getCount() == 2);
        // 唱歌 was added last and comes first in the grid.
        assertEquals("唱歌", ((GrowRecord) grid.getAdapter().getItem(0)).getTitle());
        // a record opens its page
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryWebActivity.class.getName(), page.getComponent().getClassName());
        // The page address is fetched from the server, and the page must name the record.
        assertTrue(new String(Jobs.fetch(page.getStringExtra("activity_url")), StandardCharsets.UTF_8).contains("唱歌"));

        // The long-click listener is called directly with a null view and position 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_dialog).getVisibility());
        click(screen, R.id.delete);
        Jobs.waitFor("the delete", () -> grid.getAdapter().getCount() == 1);
        // Only the first record was removed, so the account keeps the other one.
        assertEquals(1, account.grouthRecords.size());
        assertEquals("画画比赛", account.grouthRecords.get(0).get("title"));
    }
}
