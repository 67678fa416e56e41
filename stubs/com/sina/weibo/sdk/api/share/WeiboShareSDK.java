package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Stand-in for the Weibo SDK, with no Weibo behind it. The IWeiboShareAPI it makes acts as an
 * installed, current Weibo that accepts every share: sendRequest starts the app's activity that
 * handles {@link WBConstants#ACTION_RESPONSE} with an ERR_OK reply in the extras (no sign-in is
 * needed, so the auth listener is not called), and handleWeiboResponse there hands the reply to
 * the handler.
 */
public final class WeiboShareSDK {
    private static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    private static final String EXTRA_TRANSACTION = "weibo_resp_transaction";
    /** The version the stand-in reports, high enough for multi-messages. */
    private static final int SUPPORTED_API = 10351;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWeiboShareAPI {

        @Override
        public boolean isWeiboAppInstalled() {
            return true;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return SUPPORTED_API;
        }

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            Intent intent = new Intent(WBConstants.ACTION_RESPONSE)
                    .setPackage(activity.getPackageName())
                    .putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, request.transaction);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                String token, WeiboAuthListener listener) {
            return sendRequest(activity, request);
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(resp);
            return true;
        }
    }
}
