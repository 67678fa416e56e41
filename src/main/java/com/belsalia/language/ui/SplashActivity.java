/*
 * Picks the child's class type and logs in to the language server before opening the game.
 * onCreate reads the "class" extra and hands it to goGame. An in-range value either shows the
 * selection window or builds LocalConstants.mHSLData and calls loginHSL. An out-of-range value
 * makes getMagicUserInfo ask the parent server, and its answer goes back into goGame, possibly
 * after ChildInfoPerfectWindow is completed. onRequest stores the logged-in user in preferences
 * and static BelsaliaApplication fields, finishes this screen and opens RecordActivity or
 * GameMainActivity.
 */
package com.belsalia.language.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.LoginParam;
import com.belsalia.language.server.data.LoginRes;
import com.belsalia.language.server.data.UserInfo;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.Util;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.data.MagicUserData;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.widgets.ChildInfoPerfectWindow;

import java.io.File;

public class SplashActivity extends BaseActivity implements RPCClient.OnRequestListener {

    /**
     * Delay in milliseconds between choosing a class type and sending the login request.
     */
    private static final int DELAY_TIME = 1000;

    /**
     * Shown only when the class type equals LocalConstants.SELECT_CODE, and hidden again after any
     * click in it.
     */
    private RelativeLayout mSelectWindow;

    /**
     * Assigned inside the delayed login runnable, before the request is sent, so the login
     * callback can write the user data into it.
     */
    private PreferenceUtils mPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalConstants.ISFIRST = false;
        // A missing extra gives -1, which goGame treats as out of range, so the class type is then
        // fetched from the server.
        int classType = getIntent().getIntExtra("class", -1);
        // goGame returns true only for out-of-range types; for in-range types it starts the login
        // or the selection itself.
        if (goGame(classType)) {
            getMagicUserInfo();
        }

    }

    /**
     * Waits DELAY_TIME on a Handler of the calling thread, then sends the stored user id, login
     * token and device name as a LoginParam, with the answer arriving in onRequest. The chosen
     * class reaches the login through LocalConstants.mHSLData, which each caller sets before
     * calling.
     */
    private void loginHSL(int classType) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mPreferences = PreferenceUtils.getsInstance(SplashActivity.this);
                LoginParam param = new LoginParam();
                param.setUserId(com.belsalia.parent.utils.PreferenceUtils
                        .getsInstance(SplashActivity.this).getUserId());
                param.setToken(com.belsalia.parent.utils.PreferenceUtils
                        .getsInstance(SplashActivity.this).getLoginToken());
                param.setDeviceInfo(Util.getDeviceName());

                RPCClient.getForceCreateInstance().login(param, SplashActivity.this);

            }
        }, DELAY_TIME);
    }

    @Override
    public void onClick(View v) {
        // Each class button stores a fresh HSLData for its class type and starts the login; close
        // ends the activity.
        switch (v.getId()) {
            case R.id.classType_small:
                LocalConstants.mHSLData = new HSLData(LocalConstants.SMALL_CODE);
                loginHSL(LocalConstants.SMALL_CODE);
                break;
            case R.id.classType_middle:
                LocalConstants.mHSLData = new HSLData(LocalConstants.MIDDLE_CODE);
                loginHSL(LocalConstants.MIDDLE_CODE);
                break;
            case R.id.classType_big:
                LocalConstants.mHSLData = new HSLData(LocalConstants.BIG_CODE);
                loginHSL(LocalConstants.BIG_CODE);
                break;
            case R.id.close:
                finish();
                break;
        }
        // Runs for every click, close included, so the selection window never stays open after a
        // choice.
        mSelectWindow.setVisibility(View.GONE);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_launch;
    }

    @Override
    protected void findViews() {
        // Wires the three class buttons and the close button to onClick.
        mSelectWindow = (RelativeLayout) findViewById(R.id.select_window);
        findViewById(R.id.classType_small).setOnClickListener(this);
        findViewById(R.id.classType_middle).setOnClickListener(this);
        findViewById(R.id.classType_big).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    public void onRequest(int result, int requestCode, int requestId, final Object obj) {
        // A callback arriving after the activity has started finishing is dropped, so no
        // preferences are written and no screen is opened.
        if (this == null || isFinishing()) {
            return;
        }
        switch (requestCode) {
            case RequestCode.LOGIN:
                // The dialog, toast and activity starts are posted to the UI thread, whatever
                // thread the client calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                        boolean success = false;
                        LoginRes res = (LoginRes) obj;
                        // success becomes true only when the response is non-null, reports success
                        // and carries a user; every other case reaches the failure branch below.
                        if (res != null && res.getSuccess()) {
                            UserInfo user = res.getData();
                            if (user != null) {
                                success = true;
                                mPreferences.setLoginUid(user.getUserid());
                                mPreferences.setLoginToken(user.getToken());
                                mPreferences.setLoginGender(user.getGender());
                                mPreferences.setLoginName(user.getNickname());
                                mPreferences.setElderFeed(user.isHasFinalFeedback());
                                mPreferences.setPass(SplashActivity.this, user.isGamePass());
                                mPreferences.setUnLock(getApplicationContext(), user.isUnlockedScreen());
                                mPreferences.setCommitProfessor(user.isHasSpicalAudit());
                                // The server level is stored one higher, e.g. getSmallLevel() 0 is
                                // kept as level 1, both here and in
                                // BelsaliaApplication.mCurrentLevel.
                                mPreferences.setCurrentLevel(getApplicationContext(), user.getSmallLevel() + 1);
                                // The same values go into static BelsaliaApplication fields;
                                // StoryActivity, for one, reads mCurrentLevel from there.
                                BelsaliaApplication.isPass = user.isGamePass();
                                BelsaliaApplication.mUserId = user.getUserid();
                                // The name recording is kept per user: its path is made again
                                // now that the user is known.
                                LocalConstants.mHSLData = new HSLData(LocalConstants.mHSLData.mClassType);
                                BelsaliaApplication.mCurrentLevel = user.getSmallLevel() + 1;
                                // Per-user upload folder under BELSALIA_RECORD, built from
                                // HSLData.CLASSPATH and the user id just stored.
                                File file = new File(BelsaliaApplication.BELSALIA_RECORD + HSLData.CLASSPATH + BelsaliaApplication.mUserId + "/RecordsUpload/");
                                // mkdirs is called when the folder is missing or empty; on an
                                // existing folder it only returns false.
                                if (!file.exists() || file.list().length == 0) {
                                    file.mkdirs();
                                }
                                // This screen is finished before the next one starts, so going
                                // back from there does not return to it.
                                finish();
                                // With no name recording at HSLData.PATH_NAME_RECORD the user goes
                                // to RecordActivity with index 0, otherwise straight to
                                // GameMainActivity.
                                try {
                                    File record = new File(HSLData.PATH_NAME_RECORD);
                                    if (!record.exists()) {
                                        RecordActivity.launch(SplashActivity.this, 0);
                                    } else {
                                        startActivity(new Intent(SplashActivity.this, GameMainActivity.class));
                                    }
                                } catch (Exception e) {
                                    RecordActivity.launch(SplashActivity.this, 0);
                                    try {
                                        File record = new File(HSLData.PATH_NAME_RECORD);
                                        if (!record.exists()) {
                                            RecordActivity.launch(SplashActivity.this, 0);
                                        } else {
                                            startActivity(new Intent(SplashActivity.this, GameMainActivity.class));
                                        }
                                    } catch (Exception e2) {
                                        RecordActivity.launch(SplashActivity.this, 0);
                                    }
                                }
                            }
                        }
                        // Any failed login closes this screen and shows the request_failed toast.
                        if (!success) {
                            finish();
                            Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Asks the parent server for the profile, using the parent app's stored user id and token. A
     * complete profile continues with goGame and the server's class type; an incomplete one opens
     * ChildInfoPerfectWindow first. Error code 30002 shows the hint_has_other_login text and exits
     * the app, and a null response shows net_error. Other failures leave this screen as it is.
     */
    private void getMagicUserInfo() {
        BaseParam param = new BaseParam();
        param.setUserId(com.belsalia.parent.utils.PreferenceUtils.getsInstance(this).getUserId());
        param.setToken(com.belsalia.parent.utils.PreferenceUtils.getsInstance(this).getLoginToken());
        com.belsalia.parent.server.RPCClient.getInstance().getMagicUserInfo(param, new com.belsalia.parent.server.RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<MagicUserData> res = (Res<MagicUserData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    MagicUserData data = res.getData();
                                    if (data != null) {
                                        if (data.getIsInfoComplete()) {
                                            // A server class type outside 0 to 3 makes goGame
                                            // return true with no other effect, so this screen
                                            // stays as it is.
                                            goGame(data.getGameClassType());
                                        } else {
                                            childInfoPerfect(data);
                                        }
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(SplashActivity.this, R.string.hint_has_other_login);
                                    com.belsalia.parent.utils.Util.exitAPP(SplashActivity.this);
                                }
                            } else {
                                ToastSet.ShowText(SplashActivity.this, R.string.net_error);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets the user complete the child's details. Cancelling closes this screen; success dismisses
     * the window and continues with the class type from the profile fetched before the window
     * opened.
     */
    private void childInfoPerfect(final MagicUserData data) {
        final ChildInfoPerfectWindow window = new ChildInfoPerfectWindow(SplashActivity.this);
        window.setCancelListener(new ChildInfoPerfectWindow.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        window.setSuccessListener(new ChildInfoPerfectWindow.SuccessListener() {
            @Override
            public void onSuccess() {
                window.dismiss();
                goGame(data.getGameClassType());
            }
        });
    }

    // Returns true when the class type is out of range and has to be fetched from the server.
    private boolean goGame(int classType) {
        boolean need = false;
        // Example: -1 (no extra) or 4 gives true, while 0 to 3 gives false and is handled here.
        if (classType < 0 || classType > 3) {
            need = true;
        } else{
            if (classType == LocalConstants.SELECT_CODE) {
                mSelectWindow.setVisibility(View.VISIBLE);
            } else {
                LocalConstants.mHSLData = new HSLData(classType);
                loginHSL(classType);
            }
        }
        return need;
    }
}
