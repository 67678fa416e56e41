/*
 * Resets an account password from a phone number, a verification code and a new password, then
 * treats a successful reset as a login. findViews wires the code button, the confirm button and
 * the close button to onClick. The code path checks connectivity and the phone length before
 * asking the server to send a code. The confirm path validates all three fields, hashes the
 * password, signs phone and code, and sends the reset request. On success the returned user data
 * is written to PreferenceUtils and the activity returns RESULT_OK to its caller.
 */
package com.belsalia.parent.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.LoginInfo;
import com.belsalia.parent.params.RegistParam;
import com.belsalia.parent.params.ValidateCodeParam;
import com.belsalia.parent.res.LoginRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.EditTextImage;
import com.belsalia.parent.widgets.TimerButton;

public class ForgetActivity  extends BaseActivity  implements View.OnClickListener{
	
	private static final int FORGET = 1;
	private EditTextImage mEditPhone;
	private EditTextImage mEditValidate;
	private EditTextImage mEditPassword;
	/**
	 * removeTime is called whenever a code request is refused locally, either for no network or
	 * for a bad phone number.
	 */
	private TimerButton mValidateBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
	}
	
	@Override
	protected int setContentView() {
		return R.layout.activity_forget;
	}

	@Override
	protected void findViews() {
		mEditPhone = (EditTextImage) findViewById(R.id.phone);
		mEditValidate = (EditTextImage) findViewById(R.id.validate);
		mEditPassword = (EditTextImage) findViewById(R.id.password);
		mValidateBt = (TimerButton) findViewById(R.id.obtain_validate);
		mValidateBt.setOnClickListener(this);
		findViewById(R.id.sure_bt).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
	}
		
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.obtain_validate:
			// Connectivity is checked here and not in obtainValidate, so obtainValidate runs only
			// after this check has passed.
			if (Util.isNetworkConnect(this)) {
				obtainValidate();
			} else {
				ToastSet.ShowText(this, "要联网才能收到验证码哦");
				mValidateBt.removeTime();
			}
			break;
		case R.id.sure_bt:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Despite its name, this performs the password reset, and the user counts as logged in only
	 * once the server replies with success. Checks stop at the first invalid field, so a 10-digit
	 * phone shows the phone error and the code is never looked at.
	 */
	private void login() {
		if (Util.isNetworkConnect(this)) {
			final String phone = mEditPhone.getText().toString();
			// Only the length is checked, so any 11-character string passes, such as
			// "13800138000".
			if (phone == null || phone.length() != 11) {
				ToastSet.ShowText(this, R.string.regist_phone_num_error);
				return;
			}
			
			final String code = mEditValidate.getText().toString();
			if (Util.isStringEmpty(code)) {
				ToastSet.ShowText(this, "验证码不能为空!");
				return;
			}
			
			final String password = mEditPassword.getText().toString();		
			if (Util.isStringEmpty(password)) {
				ToastSet.ShowText(this, R.string.login_pw);
				return;
			}
			
			DialogSet.showLoadingDialog(this, "正在登录");
			
			// The request carries the MD5 hash of the typed password, not the password itself.
			final String PasswordStr = MD5Utils.getMD5(password.getBytes());
			
			// The sign is the MD5 of phone, code and a fixed key joined by "|", for example
			// "13800138000|1234|" followed by the key.
			String str = phone +"|" + code+ "|"+ "YOUR_SIGN_KEY";
            final String sign = MD5Utils.getMD5(str.getBytes());
         			             					
			RegistParam param = new RegistParam();
			param.setPhone(phone);
			param.setCode(code);
			param.setPassword(PasswordStr);
			param.setDeviceInfo(Util.getDeviceName());
			param.setSign(sign);
			param.setUserType(2);
			param.setDeviceKey(Util.getMac(this));
			
			param.setModel(Build.MODEL);
			param.setPlatform("Android");
			param.setVersion(Build.VERSION.RELEASE);
			// The JPush registration ID is attached only when getRegistrationID returns non-null;
			// otherwise the field is left unset.
			if(JPushInterface.getRegistrationID(getApplicationContext())!=null)
			{
				param.setJpushId(JPushInterface.getRegistrationID(getApplicationContext()));
			}
			
			RPCClient.getInstance().resetPw(param,
					new RPCClient.OnRequestListener() {
						
						@Override
						public void onRequest(int mode, int status, int paramid,
								final Object obj) {
							// The loading dialog is dismissed on every reply, before the finishing
							// check, so it does not stay up when the screen is closing.
							DialogSet.hideDialog();
							if (ForgetActivity.this != null
									&& !ForgetActivity.this.isFinishing()) {
								// The listener may run off the main thread, so all view, toast and
								// finish work is posted with runOnUiThread.
								runOnUiThread(new Runnable() {
									public void run() {
										LoginRes res = (LoginRes) obj;
										if (res != null) {
											if (res.getSuccess()) {
												LoginInfo loginInfo = res.getData();
												// Storing the user id, token, phone, nickname and
												// photo here is what leaves the app logged in after
												// the reset.
												PreferenceUtils.getsInstance(ForgetActivity.this.getApplicationContext()).setUserId(loginInfo.getUserid());
												PreferenceUtils.getsInstance(ForgetActivity.this.getApplicationContext()).setLoginToken(loginInfo.getToken());
												PreferenceUtils.getsInstance(ForgetActivity.this.getApplicationContext()).setUserPhone(phone);
												PreferenceUtils.getsInstance(ForgetActivity.this.getApplicationContext()).setChildName(loginInfo.getNickname());
												PreferenceUtils.getsInstance(ForgetActivity.this.getApplicationContext()).setUserPhoto(loginInfo.getHeadbig());
												// RESULT_OK tells the launching activity that the
												// reset succeeded and that the session has been
												// stored.
												setResult(RESULT_OK);
												finish();
											} else {											
												// One server error code gets its own toast, and any
												// other failure gets the generic reset-failed toast.
												if("1901".equals(res.getErrorcode()))
													ToastSet.ShowText(ForgetActivity.this, "验证码错误");
												else
													ToastSet.ShowText(ForgetActivity.this, "重置密码失败");
											}
										} else {
											// A null response is handled as a network problem and
											// passed to Util.isNetAvailable.
											Util.isNetAvailable(getApplicationContext());
										}
									}
								});
							}
						}
					});
		} else {
			ToastSet.ShowText(this, "请检查网络设置");
		}
	}

	/**
	 * Requests a verification code for the typed number, sending the device id in the code field
	 * and type 1. The reply listener has an empty body.
	 */
	private void obtainValidate() {
		String number = mEditPhone.getText().toString();
		if (number == null || number.length() != 11) {
			ToastSet.ShowText(this, R.string.regist_phone_num_error);
			mValidateBt.removeTime();
			return;
		}
		String deviceNo = Util.getDeviceId(this);
		ValidateCodeParam param = new ValidateCodeParam();
		param.setCode(deviceNo);
		param.setPhone(number);
		param.setType(1);
		RPCClient.getInstance().getValidateCode(param,
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int mode, int status,
							int paramid, Object obj) {
					}
				});
	}
	
}
