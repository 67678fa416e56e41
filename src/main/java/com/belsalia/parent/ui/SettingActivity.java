/*
 * Runs the settings screen, which shows the stored phone number and app version and routes each
 * row's click through onClick. The rows handle back, an update check through PgyUpdateManager, a
 * feedback email intent, logout and cache clearing. Logout sends a server logout, clears the
 * session values in two preference stores and restarts the login screen in a fresh task.
 * checkUpgrade is a second update path: it asks the server for a newer version code, starts an APK
 * download and stores its id in mDownloadId. DownloadReceiver matches completion broadcasts
 * against that id and opens the installer.
 */
package com.belsalia.parent.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.UpgradeVersion;
import com.belsalia.parent.params.LogoutParam;
import com.belsalia.parent.params.UpgradeParam;
import com.belsalia.parent.res.UpgradeVersionRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class SettingActivity extends BaseActivity {
	private ImageButton mButtonBack;
	private Button mButtonExit;
	private TextView mAccount;
	private TextView mUpdate;
	private TextView mSuggest;
	private TextView mClear;

	/**
	 * Id returned by Util.downloadAPK for the download started from the upgrade dialog.
	 * DownloadReceiver installs only when a completion broadcast carries this same id; it stays 0
	 * until a download starts.
	 */
	private long mDownloadId;

	/**
	 * Null when no receiver is registered. registerReceiver and unregisterReceiver use this as
	 * their flag, so the receiver is registered at most once and never unregistered twice.
	 */
	private DownloadReceiver mDownloadReceiver;

	public SettingActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mAccount and mUpdate are assigned only in findViews; if that has not run by this point,
		// these calls throw NullPointerException.
		mAccount.setText(PreferenceUtils.getsInstance(this).getUserPhone());
		mUpdate.setText("版本更新： " + Util.getAppVersion(this));

	}

	@Override
	protected int setContentView() {
		return R.layout.activity_setting;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.layout_version:
				// The result arrives in the listener callbacks. onUpdateAvailable parses the
				// string into an AppBean and shows its release note in a dialog whose button
				// downloads from the bean's URL; otherwise a toast is shown.
				PgyUpdateManager.register(this,
						new UpdateManagerListener() {

							@Override
							public void onUpdateAvailable(final String result) {
								final AppBean appBean = getAppBeanFromString(result);
								new AlertDialog.Builder(SettingActivity.this)
										.setTitle("更新")
										.setMessage(appBean.getReleaseNote())
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														startDownloadTask(
																SettingActivity.this,
																appBean.getDownloadURL());
													}
												}).show();

							}

							@Override
							public void onNoUpdateAvailable() {
								ToastSet.ShowText(SettingActivity.this, "当前已是最新版本!");
							}
						});
				break;
			case R.id.layout_suggest:
				suggest();
				break;
			case R.id.me_exit:
				// exit must run before the stores are cleared, because it reads the user id and
				// token from them to build the logout request.
				exit();
				PreferenceUtils.getsInstance(this).setHasFinishListened(false);
				PreferenceUtils.getsInstance(this).setLoginToken(null);
				PreferenceUtils.getsInstance(this).setUserId(null);
				PreferenceUtils.getsInstance(this).setBirthday(null);
				PreferenceUtils.getsInstance(this).setChildName(null);
				PreferenceUtils.getsInstance(this).setGender(-1);

				// A second preference store also holds a token and uid, and these are cleared as
				// well so no session values remain there.
				com.belsalia.language.util.PreferenceUtils.getsInstance(this).setLoginToken(null);
				com.belsalia.language.util.PreferenceUtils.getsInstance(this).setLoginUid(null);

				Intent exitIntent = new Intent(this, LoginActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
				// cannot return to screens of the ended session.
				exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				exitIntent.putExtra("re_login", true);
				startActivity(exitIntent);
				break;
			case R.id.layout_clear:
				// Any exception from clearCache is caught and shown as a failure toast instead of
				// ending the activity.
				try {
					RPCClient.getInstance(this).clearCache();
					ToastSet.ShowText(this,"缓存已清理！");
				} catch (Exception e) {
					ToastSet.ShowText(this,"缓存清理失败！");
				}
				break;
		}

	}

	private void suggest() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@company.example"));
		startActivity(intent);
	}

	private void exit() {
		LogoutParam param = new LogoutParam();
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		// The listener is null, so the logout result is not checked; the caller clears the local
		// session whatever the server answers.
		RPCClient.getInstance().logout(param, null);
	}

	@Override
	protected void findViews() {
		mAccount = (TextView) findViewById(R.id.account_value);
		mUpdate = (TextView) findViewById(R.id.layout_version);
		mSuggest = (TextView) findViewById(R.id.layout_suggest);
		mClear= (TextView) findViewById(R.id.layout_clear);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mButtonExit = (Button) findViewById(R.id.me_exit);
		mButtonBack.setOnClickListener(this);
		mButtonExit.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mSuggest.setOnClickListener(this);
		mClear.setOnClickListener(this);
	}

	private void checkUpgrade() {
		UpgradeParam param = new UpgradeParam();
		param.setVersion(Util.getAppVersionCode(this)+"");
		RPCClient.getInstance().upgrade(param,
				new RPCClient.OnRequestListener() {
					@Override
					public void onRequest(int result, int requestCode, int requestId, final Object obj) {
						// Dialogs and toasts are built inside runOnUiThread so they run on the
						// main thread whatever thread calls onRequest.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null response or one without data ends here with neither
								// dialog nor toast.
								UpgradeVersionRes res = (UpgradeVersionRes) obj;
								if (res != null && res.getData() != null) {
									final UpgradeVersion upgradeVersion = res.getData();
									String version = upgradeVersion.getVersion();
									String currentVersion = Util.getAppVersionCode(SettingActivity.this)+"";
									// Version codes are compared as decimal strings: a longer
									// string counts as newer, and equal lengths fall back to
									// string order. For example, server "120" against current "99"
									// is newer by length, while "105" against "110" has equal
									// length and a negative compareTo, so the "no new version"
									// toast is shown.
									if (version != null && version.length() != 0 && (version.length() != currentVersion.length()
											? version.length() > currentVersion.length() : version.compareTo(currentVersion) > 0)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
										builder.setTitle("版本升级")
												.setPositiveButton("升级", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														String mUrl = upgradeVersion.getDownurl();
														// An empty download URL makes the button do nothing
														// and leaves mDownloadId unchanged.
														if (!Util.isStringEmpty(mUrl)) {
															mDownloadId = Util.downloadAPK(SettingActivity.this, mUrl, true);
														}
													}
												}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
										AlertDialog dialog = builder.create();
										// The dialog can only be closed by its buttons, not by
										// tapping outside it.
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									} else {
										ToastSet.ShowText(SettingActivity.this, "没有新版本");
									}
								}
							}
						});
					}
				});
	}


	private void registerReceiver(){
		if(mDownloadReceiver==null){
			mDownloadReceiver=new DownloadReceiver();
			registerReceiver(mDownloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	private void unregisterReceiver(){
		if(mDownloadReceiver!=null){
			unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver=null;
		}
	}

	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Broadcasts for other downloads do not trigger an install, but the receiver still
			// unregisters after the first completion broadcast it gets, matching or not.
			if (downId == mDownloadId) {
				installApp(downId, context);
			}
			unregisterReceiver();
		}

		public void installApp(long downId, Context context) {
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
			Cursor c = manager.query(query);
			// An id unknown to DownloadManager gives an empty cursor, and the cursor is closed on
			// both paths.
			if (!c.moveToFirst()) {
				c.close();
				return;
			}
			String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			c.close();
			// A null local URI means no file location is recorded, so nothing opens. Otherwise
			// ACTION_VIEW with the package-archive MIME type hands the APK to the system
			// installer.
			if (uriString != null) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.addCategory(Intent.CATEGORY_DEFAULT);
				it.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
				context.startActivity(it);
			}
		}
	}

}
