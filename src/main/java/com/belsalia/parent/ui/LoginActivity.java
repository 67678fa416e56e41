/*
 * Signs a user in by phone number and password and routes them onward. findViews binds the fields
 * and sends the buttons to onClick, where the login button runs login. login checks the input,
 * hashes the password and sends the request; on success it stores the session details in
 * PreferenceUtils. The next screen depends on the "is_back" and "re_login" extras read in
 * onCreate. The register and forgot-password screens are started for a result, and a RESULT_OK
 * from either is treated like a successful sign-in.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.LoginInfo;
import com.belsalia.parent.params.LoginParam;
import com.belsalia.parent.res.LoginRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.EditTextImage;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity {
    private EditTextImage mEidtPhone;
    private EditTextImage mEditPassword;
    /**
     * Request codes for the register and forgot-password screens. onActivityResult does not
     * compare them, so both are handled alike.
     */
    private static final int REQUEST_REGIST = 0x01;
    private static final int REQUEST_FORGET = 0x02;
    /**
     * From the "is_back" extra. When true, a successful sign-in returns RESULT_OK to the caller
     * instead of opening MainActivity.
     */
    private boolean isBack;
    /**
     * From the "re_login" extra. When true, a successful login opens DemoPageActivity and isBack
     * is ignored.
     */
    private boolean reLogin;// 是否重新登陆

    /**
     * Server error codes that login maps to messages; "1104" is also shown as user-not-found.
     */
    private static final String ERROR_USER_PASSWORD = "1105";// 密码错误
    private static final String ERROR_USER_UNEXIST = "1109";//用户不存在

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            isBack = intent.getBooleanExtra("is_back", false);
            reLogin = intent.getBooleanExtra("re_login", false);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        mEidtPhone = (EditTextImage) findViewById(R.id.phone);
        mEditPassword = (EditTextImage) findViewById(R.id.password);
        findViewById(R.id.login_bt).setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled child screen, leaves the login screen open.
        if (resultCode == RESULT_OK) {
            if (!isBack) {
                Intent intent = new Intent(this, MainActivity.class);
                // Unlike the success path in login, this start sets MainActivity.IS_START to true.
                intent.putExtra(MainActivity.IS_START, true);
                startActivity(intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.login_bt:
                login();
                break;
            case R.id.regist:
                startActivityForResult(new Intent(this, RegistActivity.class), REQUEST_REGIST);
                break;
            case R.id.forget:
                startActivityForResult(new Intent(this, ForgetActivity.class), REQUEST_FORGET);
                break;
        }
    }

    public void login() {
        // Checks run in order and each stops at its first failure: network, then a number of
        // exactly 11 characters, then a non-empty password. For example, "0123456789" has 10
        // characters and is rejected with login_right_mobile_num before the password is looked at.
        if (!Util.isNetworkConnect(this)) {
            ToastSet.ShowText(this, "请检查网络设置");
            return;
        }
        final String number = mEidtPhone.getText().toString();
        if (number == null || number.length() != 11) {
            ToastSet.ShowText(this, R.string.login_right_mobile_num);
            return;
        }
        String password = mEditPassword.getText().toString();
        if (password == null || password.length() == 0) {
            ToastSet.ShowText(this, R.string.login_pw);
            return;
        }
        // Shown only after every check passes, and hidden first thing in the reply listener.
        DialogSet.showLoadingDialog(this, "正在登录");
        // Only the MD5 of the password's bytes, taken in the platform default charset, is sent,
        // and it goes in the token field.
        password = MD5Utils.getMD5(password.getBytes());
        LoginParam param = new LoginParam();
        param.setLoginId(number);
        param.setToken(password);
        param.setDeviceInfo(Util.getDeviceName());
        param.setLoginType(3);
        param.setUserType(2);
        param.setDeviceKey(Util.getMac(this));
        param.setModel(android.os.Build.MODEL);
        param.setPlatform("Android");
        param.setVersion(android.os.Build.VERSION.RELEASE);
        // The push registration id is set only when JPush returns a non-null value.
        if (JPushInterface.getRegistrationID(getApplicationContext()) != null) {
            param.setJpushId(JPushInterface.getRegistrationID(getApplicationContext()));
        }
        RPCClient.getInstance().login(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // Called before the finishing check, so the dialog is dismissed even when the
                // activity is closing.
                DialogSet.hideDialog();
                if (LoginActivity.this != null && !LoginActivity.this.isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginRes res = (LoginRes) obj;
                            if (res != null){
                                // 登录成功
                                if (res.getSuccess()){
                                    // Saves the user id, token, typed phone number, nickname
                                    // (stored as the child name) and large head image. Other
                                    // screens read the id and token back through PreferenceUtils
                                    // for their requests.
                                    LoginInfo loginInfo = res.getData();
                                    PreferenceUtils.getsInstance(getApplicationContext()).setUserId(loginInfo.getUserid());
                                    PreferenceUtils.getsInstance(getApplicationContext()).setLoginToken(loginInfo.getToken());
                                    PreferenceUtils.getsInstance(getApplicationContext()).setUserPhone(number);
                                    PreferenceUtils.getsInstance(getApplicationContext()).setChildName(loginInfo.getNickname());
                                    PreferenceUtils.getsInstance(getApplicationContext()).setUserPhoto(loginInfo.getHeadbig());
                                    // reLogin takes priority over isBack, and every success path
                                    // ends in finish.
                                    if (reLogin) {
                                        startActivity(new Intent(LoginActivity.this, DemoPageActivity.class));
                                    }
                                    else {
                                        if (!isBack) {
                                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        } else {
                                            setResult(RESULT_OK);
                                        }
                                    }
                                    finish();
                                    // 登录失败
                                } else {
                                    // Codes 1109 and 1104 show the user-not-found toast and 1105
                                    // shows the wrong-password toast. Any other failure code shows
                                    // nothing.
                                    if (res.getErrorcode().equals(ERROR_USER_UNEXIST)||res.getErrorcode().equals("1104")){
                                        ToastSet.ShowText(LoginActivity.this, "用户不存在！");
                                    }else if (res.getErrorcode().equals(ERROR_USER_PASSWORD)){
                                        ToastSet.ShowText(LoginActivity.this, "密码错误！");
                                    }
                                }
                            }else {
                                // A null reply is handed to Util.isNetAvailable, and the user
                                // stays on the login screen.
                                Util.isNetAvailable(getApplicationContext());
                            }
                        }
                    });
                }
            }
        });
    }
}
