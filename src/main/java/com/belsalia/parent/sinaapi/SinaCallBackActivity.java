/*
 * Receives the result of a Weibo share and reports it to the user. On creation the activity gets
 * the shared Share instance and hands it each incoming intent. Share passes the intent to the
 * Weibo API, which calls onResponse here; this happens only after a Weibo share call has created
 * that API. Success, cancel and failure each show a toast, unknown codes show none, and every
 * branch closes the activity.
 */
package com.belsalia.parent.sinaapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belsalia.parent.R;
import com.belsalia.parent.constants.ShareTypeConstants;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.WebAppInterface;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

import java.lang.ref.WeakReference;

public class SinaCallBackActivity extends Activity implements
		IWeiboHandler.Response {
	private Share share;
	/**
	 * Held statically and weakly so a finished share can report success without this class keeping
	 * the web interface alive. It must be set through setWebAppInterface before the result
	 * arrives, or no one is notified.
	 */
	private static WeakReference<WebAppInterface> mWebAppInterface;

	/** 处理微博SDK的回调 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = Share.getsInstance(this);
		// Does nothing unless shareSina or shareSinaWithThumb has already run in this process,
		// because only they create the Weibo API that parses the intent.
		share.onNewIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Forwarding here lets an activity that is already running handle a later response
		// delivered as a new intent.
		if (share != null) {
			share.onNewIntent(intent, this);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			// The target may already have been collected, so both the reference and its target are
			// checked. The success toast below is shown either way.
			if (mWebAppInterface != null && mWebAppInterface.get() != null){
				mWebAppInterface.get().shareSuccess(
						ShareTypeConstants.WeiBo.getValue());
			}
			ToastSet.ShowText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG);
			finish();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ToastSet.ShowText(this,
					R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG);
			finish();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			ToastSet.ShowText(this, getString(R.string.weibosdk_demo_toast_share_failed)
			          + "Error Message: " + baseResp.errMsg,Toast.LENGTH_LONG);
			finish();
			break;
		default:
			finish();
		}
	}

	public static void setWebAppInterface(WebAppInterface mWebAppInterface) {
		SinaCallBackActivity.mWebAppInterface = 
				new WeakReference<WebAppInterface>(mWebAppInterface);
	}
}
