/*
 * An Activity that receives WeChat SDK callbacks. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. onResp shows a toast for the outcome and
 * finishes the activity. A static ShareListener is notified only when the result code is ERR_OK.
 */
package com.belsalia.parent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belsalia.parent.R;
import com.belsalia.parent.sns.ShareDataManager;
import com.belsalia.parent.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String LOG_TAG = WXEntryActivity.class.getSimpleName();
    
    private IWXAPI                  mApi;
    
    /**
     * Static, so it can be set without an instance and stays in place across activity instances
     * until it is replaced.
     */
    private static ShareListener mShareListener;
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(getApplicationContext(), ShareDataManager.WEIXIN_APP_ID(), false);
        
        //注册到微信
        mApi.registerApp(ShareDataManager.WEIXIN_APP_ID());

        mApi.handleIntent( getIntent(), this );
    }
    
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
          
        // Updates getIntent() so it returns the latest intent when this activity is reused, before
        // that intent is handled.
        setIntent(intent);  
        mApi.handleIntent(intent, this);  
    }
    
    @Override
    public void onReq( BaseReq req ) {
        // Requests are only logged; unlike onResp, this path does not finish the activity.
        switch( req.getType() ) {
            // get message from WeChat
            case 3: {
                LogUtils.d(LOG_TAG, "COMMAND_GETMESSAGE_FROM_WX");
                
            }break;
            
            // show message from WeChat
            case 4: {
                LogUtils.d(LOG_TAG, "COMMAND_SHOWMESSAGE_FROM_WX");
                
            }break;
        }
    }

    @Override
    public void onResp( BaseResp resp ) {
        Log.d("weixin", "errorcode:" + resp.errCode);
        switch( resp.errCode ) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                Toast.makeText(WXEntryActivity.this, R.string.auth_denied, Toast.LENGTH_SHORT).show();
                WXEntryActivity.this.finish();
                
            }break;

            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                
                // A cancelled login request gets the login-cancel text; any other cancelled
                // request gets the share-cancel text.
                if (resp instanceof SendAuth.Resp) {
                    Toast.makeText(WXEntryActivity.this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
                    WXEntryActivity.this.finish();
                } else {
                    Toast.makeText(WXEntryActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                    WXEntryActivity.this.finish();
                }
                
            }break;

            // Any successful response, login included, notifies the share listener and shows the
            // share-success toast.
            case BaseResp.ErrCode.ERR_OK:
                if (mShareListener!=null) {
                    mShareListener.onShareSuccess();
                }
                Toast.makeText(WXEntryActivity.this, R.string.shareto_success, Toast.LENGTH_SHORT).show();
                WXEntryActivity.this.finish();
                break;
                
            // Every other error code gets the failure toast. In every branch the activity
            // finishes.
            default:
                Toast.makeText(WXEntryActivity.this, R.string.stareto_failed, Toast.LENGTH_SHORT).show();
                WXEntryActivity.this.finish();
                break;
        }
    }

    public static void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    public interface ShareListener {
        void onShareSuccess();
    }
}
