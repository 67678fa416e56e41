/*
 * Lets a parent view and edit a child's profile (photo, nickname, gender, birthday and class) and
 * save it through RPCClient. onCreate builds the photo-source popup and the birthday wheels, then
 * asks the server for the current profile. That callback fills the views and the shared GENDER,
 * CLASSTYPE, mBir and mHeaderUrl fields, which the click handlers and uploads later read. The save
 * button checks that name, birthday, class and gender are set; uploadChildInfo then posts them
 * and, on success, copies them into PreferenceUtils and closes. A photo taken or picked comes back
 * through onActivityResult, is resolved to a path, scaled and center-cropped to a JPEG, and
 * uploaded at once by uploadUserPhoto. Every network callback moves to the UI thread before
 * touching views.
 */
package com.belsalia.parent.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.modle.ChildInfo;
import com.belsalia.parent.params.GetChildInfoParam;
import com.belsalia.parent.params.UploadChildInfoParam;
import com.belsalia.parent.params.UploadUserPhotoParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetChildInfoRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;
import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.language.widgets.wheel.NumericWheelAdapter;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.WheelView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen behavior runs through one onClick switch, because findViews and initPopupWindow register
 * the activity itself as the click listener for every interactive view.
 */
public class ChildInfoActivity extends BaseActivity {

    private ImageButton mButtonBack;

    private Button mButtonSave;

    private CircularImageView mImageHeader;

    /**
     * Written only by getInSampleBitmap, with the file path read from the media store.
     */
    private String mImagePath;

    private EditText mEditChildName;

    private TextView mTextFemale;

    private TextView mTextMale;

    private TextView mTextFather;

    private TextView mTextMother;

    private TextView mTextOlder;

    private TextView mTextChildBirthday;

    private TextView mSmallClass;

    private TextView mMiddleClass;

    private TextView mBigClass;

    private PopupWindow mPopSelectPicture;

    private TextView mPopupTakePicture;

    private TextView mPopupPickPicture;

    private TextView mPopupCancel;

    private View mLayoutHeader;

    public static final int CAPTURE_IMAGE_REQUEST_CODE = 100;

    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    /**
     * Target the camera writes to; kept here because onActivityResult reads it for
     * CAPTURE_IMAGE_REQUEST_CODE instead of the result intent.
     */
    private Uri fileUri;

    /**
     * Overlay made visible when the photo popup opens; the popup's dismiss listener hides it
     * again, so any way of closing the popup clears it.
     */
    private View mPopupMask;

    /**
     * Anchor view whose window the photo popup is shown in, at the bottom.
     */
    private View mPopupParent;

    private TextView mTips;

    /**
     * URL of the large avatar, set from getChildInfo and replaced after a successful photo upload;
     * tapping the avatar passes it to ImageScaleActivity.
     */
    private String mHeaderUrl;

    /**
     * Result of compressImage: the cropped JPEG, the original file if writing failed, or null when
     * nothing could be decoded; makeFile uploads only when it is not null.
     */
    private File uploadFile;

    /**
     * Birthday string sent by uploadChildInfo; comes from the server or from the wheel as
     * year-month-day without zero padding.
     */
    private String mBir;

    private View mPopupView;
    
    /**
     * Container of the three date wheels; a birthday tap shows it, and cancel, an accepted confirm
     * or a name tap hide it.
     */
    private View mWheelDate;

    /**
     * First year offered by the year wheel.
     */
    public static final int MIN_YEAR = 2008;

    /**
     * CLASSTYPE is static, so it outlives this activity. A new instance starts with the previous
     * value until getChildInfo replaces it. Gender 0 and class type 0 mean "not chosen", and the
     * save button rejects both.
     */
    public int GENDER = 2;

    /**
     * Gender codes held in GENDER and sent to the server; getChildInfo highlights a gender button
     * only for these two values.
     */
    public static final int FEMALE = 2;

    public static final int MALE = 1;

    /**
     * Values 1, 2 and 3 select the small, middle and big class buttons and 0 clears them, matching
     * showButton.
     */
    private static int CLASSTYPE = 0;
    
    /**
     * Date.getYear counts years from 1900, the same base the Date(year, month, day) constructor
     * takes, so CURRENT_YEAR - 4 can be passed straight in. It is computed once, when the class
     * loads.
     */
    public static final int CURRENT_YEAR = new Date().getYear();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The popup and wheel setup look up views with findViewById, and the getChildInfo callback
        // writes into the view fields, so all three need the activity layout and those fields in
        // place and come after super.onCreate.
        super.onCreate(savedInstanceState);
        initPopupWindow();
        initWheelDate();
        getChildInfo();
    }
    
    private void initWheelDate() {
        // Year, month and day wheels pick the birthday; changing the year or the month rebuilds
        // the day wheel so its length matches the month.
        final WheelView year = (WheelView) findViewById(R.id.wheel_year);
        final WheelView month = (WheelView) findViewById(R.id.wheel_month);
        final WheelView day = (WheelView) findViewById(R.id.wheel_day);
        TextView cancel = (TextView) findViewById(R.id.wheel_cancel);
        TextView confirm = (TextView) findViewById(R.id.wheel_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel indexes are zero based: year index i means MIN_YEAR + i, and the month and
                // day indexes are one less than the calendar values, so indexes 3, 5 and 13 give
                // MIN_YEAR + 3, month 6 and day 14.
                int y = year.getCurrentItem();
                int yearInt = y + MIN_YEAR;
                int m = month.getCurrentItem();
                int monthInt = m + 1;
                int d = day.getCurrentItem();
                int dayInt = d + 1;
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // The test compares years only: with current year Y, a birth year of Y - 9 passes
                // and Y - 10 is rejected, whatever the month. On rejection the wheel stays open
                // and no field changes.
                if (currentYear - yearInt > 9) {
                    ToastSet.ShowText(ChildInfoActivity.this, "小朋友的年龄不能超过10岁哦");
                } else {
                    if (mWheelDate != null) {
                        mWheelDate.setVisibility(View.GONE);
                    }
                    // Built without zero padding, so month 6 and day 4 appear as 6 and 4.
                    mBir = yearInt + "-" + monthInt + "-" + dayInt;
                    mTextChildBirthday.setText(mBir);
                    // Class type follows from the birthday: each class spans Sep 1 to Aug 31
                    Date date = new Date(yearInt - 1900, monthInt - 1, dayInt);
                    // Months here are zero based, so 8 is September and 7 is August. With Y the
                    // current year, the small class covers Sep 1 of Y-4 through Aug 31 of Y-3, the
                    // middle class the year before that, and the big class the year before that.
                    Date smallClassStart = new Date(CURRENT_YEAR - 4, 8, 1);
                    Date smallClassEnd = new Date(CURRENT_YEAR - 3, 7, 31);
                    Date middleClassStart = new Date(CURRENT_YEAR - 5, 8, 1);
                    Date middleClassEnd = new Date(CURRENT_YEAR - 4, 7, 31);
                    Date bigClassStart = new Date(CURRENT_YEAR - 6, 8, 1);
                    Date bigClassEnd = new Date(CURRENT_YEAR - 5, 7, 31);
                    // && binds tighter than ||, so each test reads (after start and before end) or
                    // equals start or equals end, which is an inclusive range. Equality works
                    // because every Date here is built at midnight by the same constructor. A
                    // birthday outside all three ranges sets CLASSTYPE 0, which the save button
                    // rejects until a class is picked by hand.
                    if (date.after(smallClassStart) && date.before(smallClassEnd) || date.equals(smallClassStart) || date.equals(smallClassEnd)) {
                        CLASSTYPE = 1;
                        showButton(CLASSTYPE);
                    } else if (date.after(middleClassStart) && date.before(middleClassEnd) || date.equals(middleClassStart) || date.equals(middleClassEnd)) {
                        CLASSTYPE = 2;
                        showButton(CLASSTYPE);
                    } else if (date.after(bigClassStart) && date.before(bigClassEnd) || date.equals(bigClassStart) || date.equals(bigClassEnd)) {
                        CLASSTYPE = 3;
                        showButton(CLASSTYPE);
                    } else {
                        CLASSTYPE = 0;
                        showButton(CLASSTYPE);
                    }
                }
            }
        });

        // Attached to the year and month wheels only; the day wheel is the one that gets rebuilt.
        final OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };

        // The month adapter starts at index 5 and the year at 0. updateDays runs only after both
        // are set, so the first day wheel matches that month, and the day index is placed at 13
        // after that.
        String[] months_big = getResources().getStringArray(R.array.date);
        DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months_big, 5);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(5);
        month.addChangingListener(wheelListener);

        String[] years = getResources().getStringArray(R.array.year);
        DateArrayAdapter yearAdapter = new DateArrayAdapter(this, years, 0);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(0);
        year.addChangingListener(wheelListener);

        updateDays(year, month, day);
        day.setCurrentItem(13);

    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        // Setting the day to 1 keeps a current day such as the 31st from rolling the calendar into
        // the next month once the year and month are set. getActualMaximum then gives that month's
        // length, for example 29 for February of a leap year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, MIN_YEAR + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The last argument is the first day of the month, converted to an index. The adapter only
        // stores it as its initial value.
        DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // A fresh adapter covering 1 to maxDays replaces the old one on every call.
        day.setViewAdapter(dayAdapter);

        // Clamps the kept day to the new length: index 30 (day 31) after switching to a 30-day
        // month gives min(30, 31) = 30, which is index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    private void uploadChildInfo() {
        // Sends the values held in fields rather than re-reading the wheels; onClick has already
        // checked that name, birthday, class and gender are set.
        final String childName = mEditChildName.getText().toString();
        UploadChildInfoParam param = new UploadChildInfoParam();
        param.setBirthday(mBir);
        param.setGender(GENDER);
        param.setNickName(childName);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        param.setUserType(2);
        param.setClassType(CLASSTYPE);
        RPCClient.getInstance().uploadChildInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int type, int signId, int errorCode, final Object obj) {
                // The callback can arrive while the screen is closing, and then it returns early.
                // Otherwise it moves to the UI thread, because it touches views and calls finish.
                if (ChildInfoActivity.this == null || ChildInfoActivity.this.isFinishing()) {
                    return;
                }
                ChildInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CommonResString res = (CommonResString) obj;
                        if (null != res) {
                            // Only on success are the name, birthday and gender mirrored into
                            // PreferenceUtils and the screen closed; a response with success false
                            // leaves the screen open and shows no message.
                            if (res.getSuccess()) {
                                PreferenceUtils.getsInstance(ChildInfoActivity.this).setChildName(childName);
                                PreferenceUtils.getsInstance(ChildInfoActivity.this).setBirthday(mBir);
                                PreferenceUtils.getsInstance(ChildInfoActivity.this).setGender(GENDER);
                                ToastSet.ShowText(ChildInfoActivity.this, "保存成功");
                                finish();
                            }
                        } else {
                            // A null response is treated as a network problem; the result of
                            // Util.isNetAvailable is not used here.
                            Util.isNetAvailable(getApplicationContext());
                        }
                    }
                });

            }
        });
    }

    /**
     * Highlights one class button for 1, 2 or 3 and resets all three for 0; any other value leaves
     * the backgrounds as they were. The class cases in onClick apply the same styling inline.
     */
    private void showButton(int type) {
        if (type == 1) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
        } else if (type == 2) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_center);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
        } else if (type == 3) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
        } else if (type == 0) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
        }
    }

    private void getChildInfo() {
        // Loads the saved profile using the stored token and user id.
        GetChildInfoParam param = new GetChildInfoParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().getChildInfo(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int type, int signId, int errorCode, final Object object) {
                if (ChildInfoActivity.this == null || ChildInfoActivity.this.isFinishing()) {
                    return;
                }
                ChildInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final GetChildInfoRes res = (GetChildInfoRes) object;
                        if (null != res) {
                            if (res.getSuccess()) {
                                // Fields and PreferenceUtils change only when the response
                                // succeeds and carries data; otherwise the screen keeps its
                                // defaults.
                                ChildInfo data = res.getData();
                                if (null != data) {
                                    mHeaderUrl = data.getHeadBig();
                                    ImageLoaderUtil.loadBitmap((data.getHeadBig()), mImageHeader, R.drawable.head_1);
                                    PreferenceUtils.getsInstance(ChildInfoActivity.this).setUserPhoto(mHeaderUrl);
                                    mEditChildName.setText(data.getNickName());
                                    mTextChildBirthday.setText(data.getBirthday());
                                    mBir = data.getBirthday();
                                    // GENDER takes the server value even when it is neither MALE
                                    // nor FEMALE. In that case no gender button is highlighted,
                                    // and a value of 0 keeps save blocked until a gender is
                                    // tapped.
                                    GENDER = data.getGender();
                                    if (data.getGender() == FEMALE) {
                                        mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
                                        mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                                    } else if (data.getGender() == MALE) {
                                        mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                                        mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
                                    }
                                    // CLASSTYPE likewise comes from the server, replacing any
                                    // value left in the static field.
                                    CLASSTYPE = data.getClassType();
                                    showButton(CLASSTYPE);
                                    PreferenceUtils.getsInstance(ChildInfoActivity.this).setBirthday(
                                            data.getBirthday());
                                    PreferenceUtils.getsInstance(ChildInfoActivity.this).setGender(data.getGender());
                                    // When edits are not allowed, the birthday, gender and class
                                    // views stop reacting to taps; the name field and the photo
                                    // stay editable.
                                    if (data.isAllowEdit() == false) {
                                        mTips.setText("下面的信息不能修改");
                                        mTextChildBirthday.setClickable(false);
                                        mTextFemale.setClickable(false);
                                        mTextMale.setClickable(false);
                                        mSmallClass.setClickable(false);
                                        mMiddleClass.setClickable(false);
                                        mBigClass.setClickable(false);
                                    }
                                }
                            }
                        } else {
                            Util.isNetAvailable(getApplicationContext());
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first; this switch then handles the ids wired in findViews
        // and initPopupWindow.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sava:
                // Save needs a non-empty name and birthday text plus a chosen class and gender.
                // GENDER starts at FEMALE, so the gender check fails only when the server supplied
                // 0.
                if (TextUtils.isEmpty(mEditChildName.getText().toString())
                        || TextUtils.isEmpty(mTextChildBirthday.getText().toString()) || CLASSTYPE == 0 || GENDER == 0) {
                    ToastSet.ShowText(this, "请将信息填写完整哦~");
                    break;
                }
                uploadChildInfo();
                break;
            case R.id.layout_child_header:
                // Opening the photo popup also shows the mask; the dismiss listener set in
                // initPopupWindow hides it.
                mPopSelectPicture.showAtLocation(mPopupParent, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                break;
            case R.id.child_header:
                Intent intent = new Intent(ChildInfoActivity.this, ImageScaleActivity.class);
                intent.putExtra("image_url", mHeaderUrl);
                startActivity(intent);
                break;
            case R.id.me_child_name_value:
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
                break;
            case R.id.me_child_birthday_value:
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so it does not cover the date wheel shown next.
                imm.hideSoftInputFromWindow(mEditChildName.getWindowToken(), 0);

                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.me_child_small_class:
                // A class picked by hand overrides the one derived from the birthday, until the
                // wheel is confirmed again.
                CLASSTYPE = 1;
                mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
                mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
                mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
                break;
            case R.id.me_child_middle_class:
                CLASSTYPE = 2;
                mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
                mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_center);
                mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
                break;
            case R.id.me_child_big_class:
                CLASSTYPE = 3;
                mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
                mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
                mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
                break;
            case R.id.me_child_sex_female:
                GENDER = FEMALE;
                mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
                mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                break;
            case R.id.me_child_sex_male:
                GENDER = MALE;
                mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
                break;

            case R.id.cancel:
                // Each popup option dismisses the popup, which also hides the mask, before
                // starting its action.
                mPopSelectPicture.dismiss();
                break;
            case R.id.take_picture:
                mPopSelectPicture.dismiss();
                captureImage();
                break;
            case R.id.pick_picture:
                mPopSelectPicture.dismiss();
                pickImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是相机拍照
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            // 如果操作成功
            if (resultCode == RESULT_OK) {
                // The camera wrote to the fileUri given as EXTRA_OUTPUT, so that saved URI is used
                // instead of the result intent.
                makeFile(fileUri);
            } else {
                ToastSet.ShowText(this, "拍照失败", Toast.LENGTH_LONG);
            }
        }
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            // 如果操作成功
            if (resultCode == RESULT_OK) {
                // The gallery returns the chosen image's URI in the result intent.
                makeFile(data.getData());
            } else {
                ToastSet.ShowText(this, "从相册获取失败", Toast.LENGTH_LONG);
            }
        }
    }

    private void makeFile(Uri fileUri) {
        String realPath = null;
        // File URIs, such as the one captureImage builds, carry the path directly, while content
        // URIs from the gallery picker are resolved through the media store DATA column. Any other
        // scheme leaves realPath null, so compressImage clears uploadFile and nothing is uploaded.
        if ("file".equals(fileUri.getScheme())) {
            realPath = fileUri.getPath();
        } else if ("content".equals(fileUri.getScheme())) {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(fileUri, new String[] {
                MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (cursor != null) {
                // The path is read from the first row of the DATA column. If the query returns no
                // cursor or no row, realPath stays null.
                if (cursor.moveToFirst()) {
                    realPath = cursor.getString(0);
                }
                cursor.close();
            }
        }

        // The upload runs only after compressImage has set uploadFile.
        compressImage(realPath);
        if (uploadFile != null) {
            uploadUserPhoto();
        }
    }

    // save image
    private void compressImage(String realPath) {
        // A null path or a file that cannot be decoded clears uploadFile, so makeFile skips the
        // upload.
        Bitmap bitmap = realPath == null ? null : decodeFile(new File(realPath));
        if (bitmap == null) {
            uploadFile = null;
            return;
        }
        // Scaling applies only when both sides exceed 720 and uses the larger ratio, so the
        // shorter side becomes 720: 1000x750 gives a = 0.96, b = 0.72, scale 0.96 and 960x720.
        if (bitmap.getWidth() > 720 && bitmap.getHeight() > 720) {
            float a = 720f / bitmap.getHeight();
            float b = 720f / bitmap.getWidth();
            float scale = Math.max(a, b);
            int height = Math.round(bitmap.getHeight() * scale);
            int width = Math.round(bitmap.getWidth() * scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        // Crop the centered square
        Bitmap newBitmap;
        // The square takes the shorter side and is centered on the longer one: 960x720 gives x =
        // 480 - 360 = 120 and a 720x720 crop. An image with only one side over 720, say 1000x600,
        // is not scaled and crops to 600x600 at x = 200.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            newBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
                    bitmap.getHeight(), bitmap.getHeight());
        } else {
            newBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(), bitmap.getWidth());
        }
        // The preview updates before the file is written, so it shows the new photo even if
        // writing fails.
        mImageHeader.setImageBitmap(newBitmap);
        FileOutputStream outputStream = null;
        try {
            // Each photo overwrites the same image.jpg, saved as a JPEG at quality 70.
            outputStream = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
        } catch (Exception e) {
            // If writing fails, the original uncropped file at realPath is uploaded instead.
            uploadFile = new File(realPath);
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadUserPhoto() {
        // Sends uploadFile with the stored user id and token.
        UploadUserPhotoParam param = new UploadUserPhotoParam();
        param.setUserId(PreferenceUtils.getsInstance(ChildInfoActivity.this).getUserId());
        param.setToken(PreferenceUtils.getsInstance(ChildInfoActivity.this).getLoginToken());
        param.setFile(uploadFile);

        RPCClient.getInstance().uploadUserPhoto(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int type, int signId, int errorCode, final Object object) {
                if (ChildInfoActivity.this == null || ChildInfoActivity.this.isFinishing()) {
                    return;
                }
                ChildInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonResString res = (CommonResString) object;
                        // On success, a non-empty returned URL becomes both the stored user photo
                        // and mHeaderUrl, so a later avatar tap shows the uploaded image. A
                        // failure changes nothing and shows no message.
                        if ((null != res) && res.getSuccess()) {
                            String userPhoto = res.getData();
                            if (!Util.isStringEmpty(userPhoto)) {
                                PreferenceUtils.getsInstance(ChildInfoActivity.this).setUserPhoto(userPhoto);
                                mHeaderUrl = userPhoto;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the file path of the image URI and decodes it into a bitmap
     */
    private Bitmap getInSampleBitmap(Uri contentUri) {

        // Besides returning the decoded bitmap, records the resolved path in mImagePath.
        String[] proj = {
            MediaStore.Images.Media.DATA }; // 获取相册的Bitmap
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        mImagePath = cursor.getString(0);
        Bitmap bitmap = decodeFile(new File(mImagePath));
        cursor.close();
        return bitmap;
    }

    public Bitmap decodeFile(File file) {
        Bitmap b = null;
        try {
            // Decodes in two passes. The first only reads the image size into options; the second
            // decodes with the sample size computed from it, so a large photo is never loaded at
            // full resolution. The file is opened twice because the first pass consumes the
            // stream. An IOException, including a missing file, is logged and yields null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, 720, 720);
            options.inJustDecodeBounds = false;
            in = new FileInputStream(file);
            b = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            Log.e("decodeFile", "" + e);
        }
        return b;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Returns a power of two, or 1 when neither side exceeds the request. For 4000x3000 with
        // 720x720 requested, the halves are 2000 and 1500. The loop doubles to 2 (1500 and 2000
        // both over 720), then to 4 (750 and 1000 still over 720), and stops because 1500 / 4 =
        // 375 is not, so it returns 4 and the image decodes at about 1000x750.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 从相册中获取照片
     */
    private void pickImage() {
        // The gallery result is a content URI, which makeFile resolves through the media store.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickImageIntent, PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * Capture image from camera
     */
    public void captureImage() {
        // The camera is told to write to IMG.jpg in BELSALIA_RECORD. Uri.fromFile gives a file
        // URI, which makeFile reads with getPath. The same name is reused, so each capture
        // replaces the last one.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(BelsaliaApplication.BELSALIA_RECORD, "IMG.jpg");
        fileUri = Uri.fromFile(photoFile);
        Log.e("photofile", fileUri + "");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
    }

    private void initPopupWindow() {

        // Builds the bottom popup offering camera, gallery or cancel; its three items use the
        // activity as click listener, so their handling lives in onClick.
        mPopupMask = findViewById(R.id.popup_mask);
        mPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_select_picture, null, false);
        mPopupTakePicture = (TextView) mPopupView.findViewById(R.id.take_picture);
        mPopupPickPicture = (TextView) mPopupView.findViewById(R.id.pick_picture);
        mPopupCancel = (TextView) mPopupView.findViewById(R.id.cancel);

        mPopupTakePicture.setOnClickListener(this);
        mPopupPickPicture.setOnClickListener(this);
        mPopupCancel.setOnClickListener(this);

        // The popup is focusable. With a background drawable set and outside touches enabled, a
        // tap outside closes it and triggers the dismiss listener.
        mPopSelectPicture = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        mPopSelectPicture.setOutsideTouchable(true);
        mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop); 

    }

    @Override
    protected int setContentView() {
        // Layout for this screen; findViews looks up its views by id.
        return R.layout.activity_child_info;
    }

    @Override
    protected void findViews() {
        // Stores the views the rest of the class uses and registers the activity as their click
        // listener, which routes every tap to onClick.
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mButtonSave = (Button) findViewById(R.id.sava);
        mImageHeader = (CircularImageView) findViewById(R.id.child_header);
        mLayoutHeader = findViewById(R.id.layout_child_header);
        mEditChildName = (EditText) findViewById(R.id.me_child_name_value);
        mTextChildBirthday = (TextView) findViewById(R.id.me_child_birthday_value);
        mTextFemale = (TextView) findViewById(R.id.me_child_sex_female);
        mTextMale = (TextView) findViewById(R.id.me_child_sex_male);
        mTextFather = (TextView) findViewById(R.id.me_child_older_father);
        mTextMother = (TextView) findViewById(R.id.me_child_older_mather);
        mTextOlder = (TextView) findViewById(R.id.me_child_older_older);

        mBigClass = (TextView) findViewById(R.id.me_child_big_class);
        mMiddleClass = (TextView) findViewById(R.id.me_child_middle_class);
        mSmallClass = (TextView) findViewById(R.id.me_child_small_class);
        mBigClass.setOnClickListener(this);
        mMiddleClass.setOnClickListener(this);
        mSmallClass.setOnClickListener(this);

        mTips = (TextView) findViewById(R.id.tips);
        mWheelDate = findViewById(R.id.wheel_date);
        mPopupParent = findViewById(R.id.parent);

        mButtonBack.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        mImageHeader.setOnClickListener(this);
        mLayoutHeader.setOnClickListener(this);
        mTextMale.setOnClickListener(this);
        mTextFemale.setOnClickListener(this);
        mTextFather.setOnClickListener(this);
        mTextMother.setOnClickListener(this);
        mTextOlder.setOnClickListener(this);
        mTextChildBirthday.setOnClickListener(this);
        mEditChildName.setOnClickListener(this);
        mImageHeader.setOnClickListener(this);
    }
    /**
     * Numeric wheel adapter for the day wheel, drawing items at text size 16 in sans-serif.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of the initially selected item
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            // The passed index is only stored; updateDays positions the day wheel separately.
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
 
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index being built before delegating to the parent adapter.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
    /**
     * The adapter for the date wheel
     */
    private class DateArrayAdapter extends ArrayWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of the initially selected item
        int currentValue;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context, String[] items, int current) {
            // Wheel adapter over string arrays, used for the month and year wheels with the same
            // text size and typeface as the day wheel.
            super(context, items);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {

            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
