/*
 * Hosts a WebView page for one product category and handles the native actions around it:
 * launching a companion app or its download page, opening event and language screens, downloading
 * updated game resources, and editing the child's profile in a popup. onCreate sets up the WebView
 * with a JavaScript bridge named "Android", loads the locked page for category 3, requests the
 * latest event, and builds the profile popup and its date wheels. Network calls go through
 * RPCClient, and each reply is handled on the UI thread only while the activity is not finishing.
 * The popup's state lives in GENDER, CLASSTYPE, EXP_CLASS_TYPE and mBir. The wheel confirm
 * handler, getChildInfo and the popup buttons set these fields, and uploadChildInfo sends them.
 */
package com.belsalia.parent.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.DiscoveryBannerData;
import com.belsalia.parent.data.GetAlamiData;
import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.ChildInfo;
import com.belsalia.parent.modle.WebOpenOption;
import com.belsalia.parent.params.DiscoveryBannerParam;
import com.belsalia.parent.params.GetAlamiParam;
import com.belsalia.parent.params.GetChildInfoParam;
import com.belsalia.parent.params.UploadChildInfoParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.DiscoveryBannerRes;
import com.belsalia.parent.res.GetChildInfoRes;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.language.widgets.wheel.NumericWheelAdapter;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GobuyOrPlayActivity extends BaseActivity {
    /**
     * Year for wheel index 0. The confirm handler and updateDays both turn a year-wheel index i
     * into MIN_YEAR + i.
     */
    public static final int MIN_YEAR = 2008;
    /**
     * Selected gender, MALE or FEMALE. It starts as FEMALE and is overwritten by gender clicks or
     * by the server's child record. The certain check treats 0 as unset.
     */
    public int GENDER = 2;

    public static final int MALE = 1;

    public static final int FEMALE = 2;

    /**
     * Category ids read from the categoryId extra. go_play_button chooses a launch package for
     * MATH and LANGUAGE only.
     */
    private static final int MATH = 1;

    private static final int LANGUAGE = 2;

    private static final int ART = 3;
    /**
     * Deprecated getYear() counts years from 1900, so this value and REAL_YEAR are 1900-based and
     * fit straight into the deprecated Date(year, month, day) constructor. Both are fixed once,
     * when the class loads.
     */
    public static final int CURRENT_YEAR = new Date().getYear();
    /**
     * Start year of the current school year. Month 8 is September because Date months count from
     * 0, so before September 1 the previous year is used. Example: if CURRENT_YEAR is Y and the
     * class loads in June, REAL_YEAR is Y - 1; in October it is Y.
     */
    public static final int REAL_YEAR = (new Date()).before(new Date(
            CURRENT_YEAR, 8, 1)) ? (CURRENT_YEAR - 1) : CURRENT_YEAR;

    private WebView mWeb;

    private WebAppInterface mWebInterface;

    private View mActionbar;

    private TextView mTextTitle;

    private ImageButton mButtonBack, mButtonGosee, mButtonGoPlay;

    private View mPopupChildInfoView;

    private PopupWindow mPopupChildInfoWindow;

    private View mPopupMask, mWheelDate;

    private Button mButtonCertain;

    private EditText mEditChildName;

    private TextView mTextChildBirthday, mTextMale, mTextFemale;

    private TextView mSmallClass, mMiddleClass, mBigClass;

    private View mLayoutBottom, mLayoutDialog;

    /**
     * Category from the categoryId extra, defaulting to 3. It is also forwarded to
     * ProductIntroActivity.
     */
    private int mCategory;

    /**
     * First event from the latest-activities reply. It stays null until that reply arrives, and
     * joinActivit does nothing while it is null.
     */
    private Art joinActivity;

    /**
     * Birthday string sent on upload. It is either built by the wheel confirm handler as
     * year-month-day without zero padding, or copied from the server record.
     */
    private String mBir;

    private View mLayoutDialog1, mLayoutDialog2;

    private Button mCertain1, mCertain2, mCancel1, mCancel2;

    /**
     * Class level derived from the birthday or taken from the server. On confirm it is compared
     * with CLASSTYPE to choose which upload dialog appears.
     */
    private int EXP_CLASS_TYPE;

    /**
     * Class level currently chosen: 1 small, 2 middle, 3 big, 0 none. A value of 0 blocks the
     * upload.
     */
    private int CLASSTYPE;

    /**
     * Running resource download, kept so onBackPressed can cancel it.
     */
    AlamiDownLoader downloader;

    /**
     * Resource type and version of the download in progress. getAlamiSource sets them, and they
     * are written to preferences only in the download's onSuccess. A second request before that
     * point overwrites them.
     */
    private int mPendingVersionType;

    private int mPendingVersion;

    /**
     * Sets up the WebView and its bridge, picks the page from the category extra, and prepares the
     * profile popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mWeb must already be assigned by findViews at this point. JavaScript has to be on for
        // page scripts to reach the bridge registered below.
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setDomStorageEnabled(true);
        mWeb.setWebViewClient(new MyWebVIewClient(this));
        mWebInterface = new WebAppInterface(this, mWeb);

        // Page scripts reach mWebInterface through the global name Android.
        mWeb.addJavascriptInterface(mWebInterface, "Android");
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 3. Only category 3 loads a page here, passing user id,
            // login token and app version code as query parameters, and hides the bottom bar.
            mCategory = intent.getIntExtra("categoryId", 3);
            if (mCategory == 3) {
                mWeb.loadUrl("https://h5.example/parents/user2.5/locked.html?type=3&userid="
                        + PreferenceUtils.getsInstance(this).getUserId()
                        + "&token="
                        + PreferenceUtils.getsInstance(this).getLoginToken()
                        + "&version="
                        + Util.getAppVersionCode(this));
                mTextTitle.setText("不寻常的艺术活动");
                mLayoutBottom.setVisibility(View.GONE);
            }
        }
        // The event request runs in the background. initWheelDate must follow
        // initChildInfoPopupWindow because it looks up the wheels inside the popup view created
        // there.
        getNewActivity();
        initChildInfoPopupWindow();
        initWheelDate();
    }

    /**
     * Single click handler for the main screen and for every view in the profile popup, dispatched
     * by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.go_see_button:
                Intent intent = new Intent(this, ProductIntroActivity.class);
                intent.putExtra("categoryId", mCategory);
                startActivity(intent);

                break;
            case R.id.go_play_button:
                Intent launchIntent = null;
                // Only MATH and LANGUAGE choose a package. For any other category, or when the
                // package is not installed, the launch intent stays null and startActivity fails,
                // so the catch opens the download page in a browser instead.
                try {
                    if (mCategory == LANGUAGE) {
                        launchIntent = getPackageManager()
                                .getLaunchIntentForPackage("com.belsalia.language");
                    }
                    if (mCategory == MATH) {
                        launchIntent = getPackageManager()
                                .getLaunchIntentForPackage("com.megsee.alami");
                    }
                    startActivity(launchIntent);
                } catch (Exception e) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("http://h5.example/alami.html");
                    i.setData(uri);
                    startActivity(i);
                }

                break;
            // Closes the dialog layout that openAlami shows when it cannot start the page.
            case R.id.dialog_certain:
                mLayoutDialog.setVisibility(View.GONE);
                break;
            case R.id.me_child_name_value:
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
                break;
            case R.id.me_child_sex_female:
                GENDER = FEMALE;
                mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
                mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                break;
            // Hides the soft keyboard before showing the date wheel.
            case R.id.me_child_birthday_value:
                ((InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        mEditChildName.getWindowToken(), 0);
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.VISIBLE);
                }
                break;
            // A manual class choice changes CLASSTYPE but not EXP_CLASS_TYPE. That mismatch is
            // what later routes the confirm to the first dialog. The highlight drawables match
            // those used by showButton.
            case R.id.me_child_small_class:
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
            case R.id.me_child_sex_male:
                GENDER = MALE;
                mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
                break;
            case R.id.certain:
                // All four fields must be filled. CLASSTYPE is 0 when the birthday fell outside
                // the three class windows and no class was picked. When the chosen class equals
                // the derived one, dialog 2 appears, otherwise dialog 1, and both confirm buttons
                // lead to the same upload.
                if (TextUtils.isEmpty(mEditChildName.getText().toString())
                        || TextUtils.isEmpty(mTextChildBirthday.getText().toString())
                        || CLASSTYPE == 0
                        || GENDER == 0) {
                    ToastSet.ShowText(this, "请将信息填写完整哦~");
                } else if (EXP_CLASS_TYPE == CLASSTYPE) {
                    mLayoutDialog2.setVisibility(View.VISIBLE);
                } else {
                    mLayoutDialog1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.certain_upload_1:
            case R.id.certain_upload_2:
                // The loading dialog opened here is closed in the upload callback on any reply.
                DialogSet.showLoadingDialog(this);
                uploadChildInfo();
                break;
            case R.id.cancel_1:
                mLayoutDialog1.setVisibility(View.GONE);
                break;
            case R.id.cancel_2:
                mLayoutDialog2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens the locally stored game index page in CategoryWebActivity without an action bar. If
     * starting it throws, the dialog layout is shown instead, and dialog_certain hides it again.
     */
    public void openAlami() {
        try {
            String linkUrl = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/belsalia/alami/index.html";
            Intent intent = new Intent(this, CategoryWebActivity.class);
            intent.putExtra("activity_name", "alami");
            intent.putExtra("activity_url", linkUrl);
            intent.putExtra("activity_id", "");
            intent.putExtra("actionbar_state", false);
            intent
                    .putExtra("sort_type", "");
            startActivity(intent);
        } catch (Exception e) {
            mLayoutDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the event that getNewActivity stored in EventActivity and closes this screen. It does
     * nothing until that reply has set joinActivity.
     */
    public void joinActivit() {
        if (joinActivity != null) {
            Intent intent = new Intent(this, EventActivity.class);
            intent.putExtra("activity_name", joinActivity.getTitle());
            intent.putExtra("activity_url", joinActivity.getLinkUrl());
            intent
                    .putExtra("activity_id", joinActivity
                            .getActivityId());
            intent.putExtra("activity_end", false);
            startActivity(intent);
            finish();
        }
    }

    // 打开语言相关界面
    public void openLanguage(int classType) {
        // Class values 0 to 3 are passed on, and anything else is ignored.
        if (classType >= 0 && classType <= 3) {
            Intent i = new Intent(this, SplashActivity.class);
            i.putExtra("class", classType);
            startActivity(i);
        }
    }

    // 检查本地是否安装了指定的APP
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_gobuy_or_play;
    }

    /**
     * Binds the main layout views. Only back, go-see and go-play register clicks here; the popup
     * views are wired in initChildInfoPopupWindow.
     */
    @Override
    protected void findViews() {
        mWeb = (WebView) findViewById(R.id.webview);
        mTextTitle = (TextView) findViewById(R.id.title);
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mButtonGosee = (ImageButton) findViewById(R.id.go_see_button);
        mButtonGoPlay = (ImageButton) findViewById(R.id.go_play_button);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mLayoutDialog = findViewById(R.id.layout_dialog);
        mActionbar = findViewById(R.id.action_bar);
        mPopupMask = findViewById(R.id.popup_mask);
        mButtonGosee.setOnClickListener(this);
        mButtonGoPlay.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);
    }

    /**
     * Requests the current events with the stored user id and token and keeps only the first one.
     * Error code 30002 shows the other-login hint and exits the app. Other unsuccessful replies
     * are ignored, and a null reply only triggers a network check.
     */
    private void getNewActivity() {
        DiscoveryBannerParam param = new DiscoveryBannerParam();
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        RPCClient.getInstance().getNewActivity(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, final int requestCode, int id, final Object obj) {
                if (GobuyOrPlayActivity.this != null) {
                    if (!GobuyOrPlayActivity.this.isFinishing()) {
                        // Handling is posted to the UI thread and skipped once the activity is
                        // finishing, so a closing screen's views are not touched.
                        GobuyOrPlayActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                DiscoveryBannerRes res = (DiscoveryBannerRes) obj;
                                if (res != null) {
                                    if (res.getSuccess()) {
                                        // 获取数据
                                        DiscoveryBannerData data = res.getData();
                                        if (data != null) {
                                            ArrayList<Art> mActivities = data.getActivities();
                                            if (mActivities != null && mActivities.size() > 0) {
                                                joinActivity = mActivities.get(0);
                                            }
                                        }
                                    } else {
                                        if (res.getErrorcode().equals("30002")) {
                                            ToastSet.ShowText(GobuyOrPlayActivity.this,
                                                    R.string.hint_has_other_login);
                                            Util.exitAPP(GobuyOrPlayActivity.this);
                                        }
                                    }
                                } else {
                                    // 请求无数据的情况要看看是不是断网了
                                    Util.isNetAvailable(getApplicationContext());
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads url into this WebView after applying the page's display options. barType 1 shows the
     * action bar, and any other value hides it. screenType 1 switches to fullscreen landscape, and
     * any other value to portrait. A later portrait call does not clear the fullscreen flag.
     */
    public void reloadUrl(int barType, int screenType, String url) {
        if (barType == 1) {
            // 显示
            mActionbar.setVisibility(View.VISIBLE);

        } else {
            mActionbar.setVisibility(View.GONE);
        }
        if (screenType == 1) {
            // 横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mWeb.loadUrl(url);
    }

    /**
     * Asks the server for the resource package of classtype, which indexes
     * LocalConstants.ALAMI_APPKEY and must lie within it. The locally saved version is sent only
     * when isFileExist is true. If the reply carries a download URL, the package is downloaded
     * first and url opens afterwards; otherwise url opens at once. An unsuccessful reply or null
     * data opens nothing.
     */
    public void getAlamiSource(final int classtype, final boolean isCommon,
                               boolean isFileExist,
                               final WebOpenOption option,
                               final String url) {
        GetAlamiParam param = new GetAlamiParam();
        param.setGameKey(LocalConstants.ALAMI_APPKEY[classtype]);
        param.setIsCommon(isCommon);
        if (isFileExist) {
            param.setVersion(getVersion(classtype));
        }

        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().getAlamiData(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, final int code, int id, final Object obj) {
                if (GobuyOrPlayActivity.this != null) {
                    if (!GobuyOrPlayActivity.this.isFinishing()) {
                        GobuyOrPlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                @SuppressWarnings("unchecked")
                                Res<GetAlamiData> res = (Res<GetAlamiData>) obj;
                                if (res == null) {
                                    Util.isNetAvailable(getApplicationContext());
                                } else {
                                    if (res.getSuccess()) {
                                        GetAlamiData data = res.getData();
                                        if (data != null) {
                                            // alami有更新文件
                                            if (data.getDownUrl() != null) {
                                                DialogSet.showLoadingDialog(GobuyOrPlayActivity.this,
                                                        "正在下载");
                                                // Stored here because the download listener saves
                                                // the version only after the files arrive. A failed
                                                // download leaves the old version in preferences.
                                                mPendingVersionType = classtype;
                                                mPendingVersion = data.getVersion();
                                                startDownload(data.getDownUrl(), option, url);
                                            } else {
                                                openUrl(option, url);
                                            }

                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Maps a resource type to its stored version: 0 common, 1 small, 2 middle, 3 big. Any other
     * type returns 0; for example, getVersion(4) is 0.
     */
    private int getVersion(int type) {
        int version = 0;
        switch (type) {
            case 0:
                version = PreferenceUtils.getsInstance(this).getCommonVersion();
                break;
            case 1:
                version = PreferenceUtils.getsInstance(this).getSmallVersion();
                break;
            case 2:
                version = PreferenceUtils.getsInstance(this).getMiddleVersion();
                break;
            case 3:
                version = PreferenceUtils.getsInstance(this).getBigVersion();
                break;
            default:
                break;
        }
        return version;
    }

    /**
     * Write-side counterpart of getVersion with the same type mapping. An unknown type writes
     * nothing.
     */
    private void saveVersion(int type, int version) {
        switch (type) {
            case 0:
                PreferenceUtils.getsInstance(this).setCommonVersion(version);
                break;
            case 1:
                PreferenceUtils.getsInstance(this).setSmallVersion(version);
                break;
            case 2:
                PreferenceUtils.getsInstance(this).setMiddleVersion(version);
                break;
            case 3:
                PreferenceUtils.getsInstance(this).setBigVersion(version);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the package at url with AlamiDownLoader and, once done, opens WebUrl the way
     * option says. Every listener callback posts its UI work to the UI thread. The stored version
     * is updated only in onSuccess, and the loading dialog from getAlamiSource closes on either
     * success or failure.
     */
    private void startDownload(String url, final WebOpenOption option, final String WebUrl) {
        downloader = new AlamiDownLoader(this, url, new AlamiDownLoader.OnDownlaoderListener() {
            public void onSuccess(String url, String targetDir) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogSet.hideDialog();
                        saveVersion(mPendingVersionType, mPendingVersion);
                        ToastSet.ShowText(GobuyOrPlayActivity.this,
                                "下载成功");
                        openUrl(option,
                                WebUrl);
                    }
                });

            }

            public void onStart(String url) {
            }

            public void onProgress(String url, final int progress) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Reuses the loading dialog's message to show the percentage as it
                        // advances.
                        DialogSet.setDialogMessage("下载中 " + progress + "%");
                    }
                });
            }

            public void onFailure(String url) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogSet.hideDialog();
                        ToastSet.ShowText(GobuyOrPlayActivity.this,
                                "下载失败");
                    }
                });
            }
        });
        downloader.start();
    }

    /**
     * openType 1 opens the url in an external browser. Type 2 opens it in MyWebViewActivity with
     * the bar and screen types and closes this screen. Type 3 loads it in this WebView through
     * reloadUrl. Other values do nothing, and option must not be null.
     */
    private void openUrl(WebOpenOption option, String url) {
        if (option.getOpenType() == 1) {
            // 用浏览器打开
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } else if (option.getOpenType() == 2) {
            // APP打开WEB
            Intent intent = new Intent(this, MyWebViewActivity.class);
            intent.putExtra("BAR_TYPE", option.getBarType());
            intent.putExtra("SCREE_TYPE", option.getScreenType());
            intent.putExtra("WEB_URL", url);
            startActivity(intent);
            finish();
        } else if (option.getOpenType() == 3) {
            reloadUrl(option.getBarType(),
                    option.getScreenType(),
                    url);
        }
    }

    /**
     * Inflates the profile popup once, caches its views and routes their clicks to onClick. The
     * window is focusable so the name field can take keyboard input, and closing it hides
     * mPopupMask.
     */
    private void initChildInfoPopupWindow() {
        mPopupChildInfoView = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_child_info, null, false);
        mEditChildName = (EditText) mPopupChildInfoView
                .findViewById(R.id.me_child_name_value);
        mTextChildBirthday = (TextView) mPopupChildInfoView
                .findViewById(R.id.me_child_birthday_value);
        mTextFemale = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_sex_female);
        mTextMale = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_sex_male);
        mBigClass = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_big_class);
        mMiddleClass = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_middle_class);
        mSmallClass = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_small_class);
        mButtonCertain = (Button) mPopupChildInfoView.findViewById(R.id.certain);

        mLayoutDialog1 = mPopupChildInfoView.findViewById(R.id.dialog_content_1);
        mLayoutDialog2 = mPopupChildInfoView.findViewById(R.id.dialog_content_2);
        mCertain1 = (Button) mPopupChildInfoView.findViewById(R.id.certain_upload_1);
        mCertain2 = (Button) mPopupChildInfoView.findViewById(R.id.certain_upload_2);
        mCancel1 = (Button) mPopupChildInfoView.findViewById(R.id.cancel_1);
        mCancel2 = (Button) mPopupChildInfoView.findViewById(R.id.cancel_2);
        mTextMale.setOnClickListener(this);
        mTextFemale.setOnClickListener(this);
        mEditChildName.setOnClickListener(this);
        mTextChildBirthday.setOnClickListener(this);
        mButtonCertain.setOnClickListener(this);
        mBigClass.setOnClickListener(this);
        mMiddleClass.setOnClickListener(this);
        mSmallClass.setOnClickListener(this);
        mCertain1.setOnClickListener(this);
        mCertain2.setOnClickListener(this);
        mCancel1.setOnClickListener(this);
        mCancel2.setOnClickListener(this);
        mPopupChildInfoWindow = new PopupWindow(mPopupChildInfoView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupChildInfoWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopupChildInfoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        // Touches outside the popup do not close it.
        mPopupChildInfoWindow.setOutsideTouchable(false);
    }

    /**
     * Builds the year, month and day wheels inside the popup. Changing year or month rebuilds the
     * day range through updateDays. Confirm turns the wheel indexes into a birthday, rejects a
     * child more than nine calendar years old, and derives the class level.
     */
    private void initWheelDate() {
        mWheelDate = mPopupChildInfoView.findViewById(R.id.wheel_date);
        final WheelView year = (WheelView) mPopupChildInfoView
                .findViewById(R.id.wheel_year);

        final WheelView month = (WheelView) mPopupChildInfoView
                .findViewById(R.id.wheel_month);

        final WheelView day = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_day);

        TextView cancel = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_cancel);
        TextView confirm = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Wheel indexes are 0-based. Year index 3 means MIN_YEAR + 3, month index 0 means
                // month 1, and day index 13 means day 14.
                int yearI = year.getCurrentItem() + MIN_YEAR;
                int monthI = month.getCurrentItem() + 1;
                int dayI = day.getCurrentItem() + 1;
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Only calendar years are compared: a difference of 10 is rejected even before the
                // tenth birthday. On rejection the wheel stays open and nothing is stored.
                if ((currentYear - yearI) > 9) {
                    ToastSet.ShowText(GobuyOrPlayActivity.this, "小朋友的年龄不能超过10岁哦");
                    return;
                }
                if (mWheelDate != null) {
                    mWheelDate.setVisibility(View.GONE);
                }
                // Parts are not zero padded, so month index 0 with day index 4 ends the string in
                // -1-5.
                mBir = "" + yearI + "-" + monthI + "-" + dayI;
                mTextChildBirthday.setText(mBir);

                // Date(year - 1900, month - 1, day) gives local midnight, matching the 1900-based
                // REAL_YEAR used for the bounds, so the equals checks hit the exact boundary days.
                Date birthday = new Date(yearI - 1900, monthI - 1, dayI);
                // Each window runs inclusively from September 1 to August 31 of the following
                // year, since months 8 and 7 count from 0. Small covers REAL_YEAR - 4 into
                // REAL_YEAR - 3, middle one year earlier, and big two years earlier. Example: a
                // birthday on September 1 of REAL_YEAR - 5 equals middleClassStart and gives class
                // 2.
                Date smallClassStart = new Date(REAL_YEAR - 4, 8, 1);
                Date smallClassEnd = new Date(REAL_YEAR - 3, 7, 31);
                Date middleClassStart = new Date(REAL_YEAR - 5, 8, 1);
                Date middleClassEnd = new Date(REAL_YEAR - 4, 7, 31);
                Date bigClassStart = new Date(REAL_YEAR - 6, 8, 1);
                Date bigClassEnd = new Date(REAL_YEAR - 5, 7, 31);

                if ((birthday.after(smallClassStart) && birthday.before(smallClassEnd))
                        || (birthday.equals(smallClassStart) || birthday.equals(smallClassEnd))) {
                    CLASSTYPE = 1;
                    EXP_CLASS_TYPE = 1;
                    showButton(1);
                } else if ((birthday.after(middleClassStart) && birthday.before(middleClassEnd)
                        || (birthday.equals(middleClassStart) || birthday.equals(middleClassEnd)))) {
                    CLASSTYPE = 2;
                    EXP_CLASS_TYPE = 2;
                    showButton(2);
                } else if ((birthday.after(bigClassStart) && birthday.before(bigClassEnd))
                        || (birthday.equals(bigClassStart) || birthday.equals(bigClassEnd))) {
                    CLASSTYPE = 3;
                    EXP_CLASS_TYPE = 3;
                    showButton(3);
                } else {
                    // Outside all three windows both levels become 0, so a class must be picked by
                    // hand before confirming.
                    CLASSTYPE = 0;
                    EXP_CLASS_TYPE = 0;
                    showButton(0);
                }

            }
        });

        OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };

        // Defaults are month index 5 and year index 0. The day wheel needs updateDays to create
        // its adapter before setCurrentItem(13) can select day 14.
        int defaultMonth = 5;
        String[] months = getResources().getStringArray(R.array.date);
        month.setViewAdapter(new DateArrayAdapter(this, months, defaultMonth));
        month.setCurrentItem(defaultMonth);
        month.addChangingListener(onWheelChangedListener);

        String[] years = getResources().getStringArray(R.array.year);
        year.setViewAdapter(new DateArrayAdapter(this, years, 0));
        year.setCurrentItem(0);
        year.addChangingListener(onWheelChangedListener);

        updateDays(year, month, day);
        day.setCurrentItem(13);
    }

    private void showButton(int classType) {
        if (classType == 1) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
        } else if (classType == 2) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_center);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
        } else if (classType == 3) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
        } else if (classType == 0) {
            mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
            mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
        }
    }

    /**
     * Rebuilds the day wheel to hold 1 to the number of days in the selected month and keeps the
     * chosen day inside it. Example: day index 30 (the 31st) with a 30-day month gives min(30, 31)
     * = 30, so index 29 is selected.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first. Otherwise the current day of month, combined with a shorter selected
        // month, could roll the date into the next month before getActualMaximum reads it.
        // Leap-year Februaries follow from the selected year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, MIN_YEAR
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The highlight index passed here is always 0, because the calendar's day of month is 1.
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar
                .get(Calendar.DAY_OF_MONTH) - 1));
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Wheel adapter over a string array, drawn at text size 16 in sans-serif. getItem records the
     * index being built in currentItem before the base class configures its view. currentValue
     * keeps the index given at construction.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter {
        int currentItem;

        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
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

    /**
     * Numeric Wheel adapter.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Numeric counterpart of DateArrayAdapter, over the values minValue to maxValue, with the
         * same text size and typeface.
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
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

    /**
     * Loads the saved child profile into the popup fields. CLASSTYPE and EXP_CLASS_TYPE both take
     * the server's class, so confirming without changes shows dialog 2. Gender highlighting covers
     * only MALE and FEMALE, but GENDER takes whatever value arrives.
     */
    private void getChildInfo() {
        GetChildInfoParam param = new GetChildInfoParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().getChildInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, final int code, int id, final Object obj) {
                if (GobuyOrPlayActivity.this != null) {
                    if (!GobuyOrPlayActivity.this.isFinishing()) {
                        GobuyOrPlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GetChildInfoRes res = (GetChildInfoRes) obj;
                                if (res == null) {
                                    Util.isNetAvailable(getApplicationContext());
                                } else {
                                    if (res.getSuccess()) {
                                        ChildInfo child = res.getData();
                                        if (child != null) {
                                            mEditChildName.setText(child.getNickName());
                                            mBir = child.getBirthday();
                                            mTextChildBirthday.setText(mBir);
                                            GENDER = child.getGender();
                                            if (child.getGender() == FEMALE) {
                                                mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
                                                mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                                            } else if (child.getGender() == MALE) {
                                                mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
                                                mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
                                            }
                                            CLASSTYPE = child.getClassType();
                                            EXP_CLASS_TYPE = CLASSTYPE;
                                            showButton(CLASSTYPE);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the popup's values with user type 2. The name is read when the request is built, while
     * mBir and GENDER are read again when the reply comes. On success the name, birthday and
     * gender are stored in preferences, the popup closes and the web interface refreshes. The
     * class level is sent but not stored locally.
     */
    private void uploadChildInfo() {
        final UploadChildInfoParam param = new UploadChildInfoParam();
        final String childName = mEditChildName.getText().toString();
        param.setBirthday(mBir);
        param.setGender(GENDER);
        param.setNickName(childName);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        param.setUserType(2);
        param.setClassType(CLASSTYPE);
        RPCClient.getInstance().uploadChildInfo(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, final int code, int id, final Object obj) {
                if (GobuyOrPlayActivity.this != null) {
                    if (!GobuyOrPlayActivity.this.isFinishing()) {
                        GobuyOrPlayActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                CommonResString res = (CommonResString) obj;
                                // Hidden before any check, so the loading dialog from the upload
                                // buttons closes on every reply, including a null one.
                                DialogSet.hideDialog();
                                if (res == null) {
                                    Util.isNetAvailable(getApplicationContext());
                                } else {
                                    if (res.getSuccess()) {
                                        PreferenceUtils.getsInstance(GobuyOrPlayActivity.this)
                                                .setChildName(childName);
                                        PreferenceUtils.getsInstance(GobuyOrPlayActivity.this)
                                                .setBirthday(mBir);
                                        PreferenceUtils.getsInstance(GobuyOrPlayActivity.this)
                                                .setGender(GENDER);
                                        ToastSet.ShowText(GobuyOrPlayActivity.this, "保存成功");
                                        mPopupChildInfoWindow.dismiss();
                                        mWebInterface.refresh();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Starts the profile request and shows the popup at once at the window's top-left, anchored on
     * mPopupMask. The fields keep their previous values until the reply fills them.
     */
    public void showChildInfoWindow() {
        getChildInfo();
        mPopupChildInfoWindow.showAtLocation(mPopupMask, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shows msg in a dialog whose single confirm button dismisses it.
     */
    public void alert(String msg) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setMessage(msg);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                });
        mAlertDialog.show();
    }

    /**
     * Cancels a resource download that is still running before the normal back handling closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (downloader != null && downloader.isAlive()) {
            downloader.cancel();
        }
        super.onBackPressed();
    }
}
