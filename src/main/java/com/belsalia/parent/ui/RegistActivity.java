/*
 * Runs phone-number sign-up: the user enters an 11-digit phone number, requests a verification
 * code, then submits the code and a password to register. Tapping the code button checks
 * connectivity, asks the server whether the number is free (isValidPhone), and requests a code
 * (obtainValidate) only when that check succeeds. Registering (login) checks fields locally,
 * hashes the password, signs phone and code, and on success stores user id, token, phone and
 * nickname in preferences before finishing with RESULT_OK. A web-view overlay shows the agreement
 * page; the agreement link opens it, and its close button or Back hides it.
 */
package com.belsalia.parent.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.LoginInfo;
import com.belsalia.parent.params.IsValidPhoneParam;
import com.belsalia.parent.params.RegistParam;
import com.belsalia.parent.params.ValidateCodeParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.LoginRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.EditTextImage;
import com.belsalia.parent.widgets.TimerButton;

public class RegistActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 验证码错误
     */
    private static final String USER_EROR_VALIDATE = "1901";

    /**
     * 已注册
     */
    private static final String USER_HAS_REGIST = "-110";

    /**
     * 注册
     */
    private static final int REGIST = 0;

    /**
     * Agreement link; tapping it makes mLayoutProtocal visible.
     */
    private View mAgreement;

    /**
     * 手机号
     */
    private EditTextImage mEditPhone;

    /**
     * 验证码
     */
    private EditTextImage mEditValidate;

    /**
     * 密码
     */
    private EditTextImage mEditPassword;

    /**
     * 获取验证码
     */
    private TimerButton mValidateBt;

    /**
     * WebView
     */
    private WebView mWebView;

    /**
     * 协议
     */
    private View mLayoutProtocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_regist;
    }

    @Override
    protected void findViews() {
        // Resolves the views and routes clicks from close, register, agreement, protocol close and
        // the code button to onClick.
        mEditPhone = (EditTextImage) findViewById(R.id.phone);
        mEditValidate = (EditTextImage) findViewById(R.id.validate);
        mEditPassword = (EditTextImage) findViewById(R.id.password);
        mValidateBt = (TimerButton) findViewById(R.id.obtain_validate);
        mAgreement = findViewById(R.id.agreement);
        findViewById(R.id.register_bt).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        mLayoutProtocal = findViewById(R.id.layout_web);
        mAgreement= findViewById(R.id.agreement);
        mWebView = (WebView) findViewById(R.id.web_protocal);
        findViewById(R.id.close_protocal).setOnClickListener(this);
        mValidateBt.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is enabled before loading so the agreement page's scripts run; the page
        // reloads on every resume, even while the overlay is hidden.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("http://www.app-host.example/parents/parents_inform.html");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close :
                finish();
                break;
            case R.id.obtain_validate :
                // Without a network no request is made; removeTime is called on the TimerButton
                // here and on each other path where the code request is abandoned.
                if(Util.isNetworkConnect(this)){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard that was open for the phone field before the request
                    // starts.
                    imm.hideSoftInputFromWindow(mEditPhone.getWindowToken(), 0);
                    isValidPhone();
                }else{
                    ToastSet.ShowText(this, "要联网才能收到验证码哦");
                    mValidateBt.removeTime();
                }
                break;
            case R.id.agreement :
                mLayoutProtocal.setVisibility(View.VISIBLE);
                break;
            case R.id.register_bt :
                login();
                break;
            case R.id.close_protocal :
                mLayoutProtocal.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Submits the registration; despite its name it registers rather than logs in, and on success
     * the stored token leaves the user signed in.
     */
    private void login() {
        if(!Util.isNetworkConnect(this)){
            ToastSet.ShowText(this, "请检查网络设置");
            return;
        }
        final String phone = mEditPhone.getText().toString();
        // Only an exact length of 11 passes, with no digit check; a 10-character entry such as
        // "1380013800" falls through to the phone-error toast in the final else.
        if(phone != null && phone.length() == 11){
            final String code = mEditValidate.getText().toString();
            if(Util.isStringEmpty(code)){
                ToastSet.ShowText(this, "验证码不能为空!");
                return;
            }
            String password = mEditPassword.getText().toString();
            if(Util.isStringEmpty(password)){
                ToastSet.ShowText(this, R.string.login_pw);
                return;
            }
            // The loading dialog is hidden as the first step of the callback, before the finishing
            // check, so it never stays up after a reply.
            DialogSet.showLoadingDialog(this, "正在登录");
            // Only the MD5Utils digest of the password is sent; getBytes() uses the platform
            // default charset.
            password = MD5Utils.getMD5(password.getBytes());
            // The sign is the MD5Utils digest of phone, code and a fixed key joined by "|", e.g.
            // phone 13800138000 and code 1234 start the string "13800138000|1234|"; phone and code
            // here must be the same values put into param.
            String str = phone + "|" + code + "|" +
                    "SIGN_KEY_PLACEHOLDER";
            String sign = MD5Utils.getMD5(str.getBytes());
            RegistParam param = new RegistParam();
            param.setPhone(phone);
            param.setCode(code);
            param.setPassword(password);
            param.setDeviceInfo(Util.getDeviceName());
            param.setSign(sign);
            param.setUserType(2);
            param.setDeviceKey(Util.getMac(this));
            param.setModel(Build.MODEL);
            param.setPlatform("Android");
            param.setVersion(Build.VERSION.RELEASE);

            // The push registration id is attached only when the library returns a non-null value.
            if(JPushInterface.getRegistrationID(getApplicationContext()) != null){
                param.setJpushId(JPushInterface.getRegistrationID(getApplicationContext()));
            }
            RPCClient.getInstance().regist(param, new RPCClient.OnRequestListener() {
                @Override
                public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                    DialogSet.hideDialog();
                    if(RegistActivity.this == null || RegistActivity.this.isFinishing()){
                        return ;
                    }
                    // Toasts, preference writes and finish are posted to the UI thread.
                    RegistActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginRes res = (LoginRes) obj;
                            if(res != null){
                                // On success the returned user id, token and nickname plus the
                                // entered phone are saved, then the screen closes.
                                if(res.getSuccess()){
                                    LoginInfo loginInfo = res.getData();
                                    PreferenceUtils.getsInstance(getApplicationContext()).setUserId(loginInfo.getUserid());
                                    PreferenceUtils.getsInstance(getApplicationContext()).setLoginToken(loginInfo.getToken());
                                    PreferenceUtils.getsInstance(getApplicationContext()).setUserPhone(phone);
                                    PreferenceUtils.getsInstance(getApplicationContext()).setChildName(loginInfo.getNickname());
                                    // RESULT_OK tells the activity that started this screen that
                                    // registration succeeded.
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    // Known error codes get specific toasts; any other code,
                                    // including a null one, gets the generic failure toast.
                                    if(USER_HAS_REGIST.equals(res.getErrorcode())){
                                        ToastSet.ShowText(RegistActivity.this, "该用户已经注册！");
                                    }else if(USER_EROR_VALIDATE.equals(res.getErrorcode())){
                                        ToastSet.ShowText(RegistActivity.this, "验证码错误！");
                                    }else{
                                        ToastSet.ShowText(RegistActivity.this, "注册失败");
                                    }
                                }
                            }else{
                                // A null response is treated as a request failure and handed to
                                // Util.isNetAvailable.
                                Util.isNetAvailable(getApplicationContext());
                            }

                        }
                    });
                }
            });
        }else{
            ToastSet.ShowText(this, R.string.regist_phone_num_error);
        }
    }

    /**
     * Checks the number against the server before a code is requested; the same 11-character rule
     * as login applies.
     */
    private void isValidPhone() {
        final String number = mEditPhone.getText().toString();
        if (number != null && number.length() == 11) {
            IsValidPhoneParam param = new IsValidPhoneParam();
            param.setPhone(number);
            RPCClient.getInstance().isValidPhone(param, new RPCClient.OnRequestListener() {
                @Override
                public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                    if(RegistActivity.this == null || RegistActivity.this.isFinishing()){
                        return ;
                    }
                    RegistActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonResString res = (CommonResString) obj;
                            if(res != null){
                                if(res.getSuccess()){
                                    obtainValidate(number);
                                }else{
                                    // Only error code "-120" shows a message and resets the timer;
                                    // other error codes and a null response change nothing on
                                    // screen.
                                    if(res.getErrorcode().equals("-120")){
                                        ToastSet.ShowText(RegistActivity.this, "您已注册过哦！");
                                        mValidateBt.removeTime();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }else {
            ToastSet.ShowText(this, R.string.login_right_mobile_num);
            mValidateBt.removeTime();
        }
    }

    /**
     * The device id from Util.getDeviceId is sent in the param's code field; the response is
     * ignored, so the timer keeps running whatever the outcome.
     */
    private void obtainValidate(String number) {
        String code = Util.getDeviceId(this);
        ValidateCodeParam param = new ValidateCodeParam();
        param.setCode(code);
        param.setPhone(number);
        param.setType(REGIST);
        RPCClient.getInstance().getValidateCode(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, Object obj) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes the agreement overlay if it is showing; only a second press leaves the
        // screen.
        if(mLayoutProtocal != null && mLayoutProtocal.getVisibility() == View.VISIBLE){
            mLayoutProtocal.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
