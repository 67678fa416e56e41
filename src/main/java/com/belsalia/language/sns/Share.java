/*
 * Share is one process-wide object that signs the user in to social networks, keeps the resulting
 * credentials through ShareDataManager, and posts content with them. snsAuthorize picks a flow by
 * network name: QQ logs in through the Tencent SDK and then fetches a profile on a worker thread,
 * whose result returns through mGetUserInfoHandler; Renren runs an OAuth flow and then a signed
 * users.getInfo call; WeChat sends an auth request to the installed app. snsBind wraps
 * snsAuthorize and stores the bundle on success, while snsShare loads the stored credentials and
 * uploads on a new thread. mActivity, mSnsName, mOauthListener and mRequestListener are
 * overwritten by each call, so callbacks go to whoever called last.
 */
package com.belsalia.language.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belsalia.language.sns.api.Sns;
import com.belsalia.language.sns.api.SnsOauthError;
import com.belsalia.language.sns.api.SnsOauthListener;
import com.belsalia.language.sns.api.Util;
import com.belsalia.language.util.ToastUtil;
import com.belsalia.parent.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Share {
    public static final String LOG_TAG = "Share";
    /**
     * Lazily created by getInstance and never reset, so every caller shares the same credentials
     * and listener fields.
     */
    private static Share mShare = null;
    /**
     * Static and reassigned by both snsAuthorize and renrenRequest; getRenrenInfo reads its access
     * token after authorization completes.
     */
    private static Sns mRenren;
    private ShareDataManager mDataManager;
    private ShareOauthListener mBindListener;
    private Activity mActivity;
    private IWXAPI mIWXAPI;
    private Tencent mTencent;
    private UserInfo mInfo;
    /**
     * Receives results for the most recent snsAuthorize call; the QQ, Renren and profile-handler
     * paths all report through this field.
     */
    private ShareOauthListener mOauthListener;
    /**
     * Set by snsRequest just before the worker thread starts, so a second share started before the
     * first finishes redirects the first one's callbacks.
     */
    private ShareRequestListener mRequestListener;
    /**
     * The network name of the latest authorize call, used by the Renren callbacks and by
     * getRenrenInfo's error report.
     */
    private String mSnsName;

    /**
     * The context is passed only to ShareDataManager. The Handler fields are initialised during
     * construction, so they bind to the looper of the thread that first calls getInstance.
     */
    private Share(Context context) {
        Log.e(LOG_TAG, "create");
        mDataManager = new ShareDataManager(context);
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context given on later calls
     * is ignored.
     */
    public synchronized static Share getInstance(Context context) {
        if (null == mShare) {
            mShare = new Share(context);
        }
        return mShare;
    }

    /**
     * The inner listener forwards each event to mBindListener and, on completion only, stores the
     * bundle afterwards, so storeSnsInfo runs after the caller's onOauthComplete has returned.
     */
    public void snsBind(final Activity activity, final String SnsName,
            final ShareOauthListener listener) {
        mActivity = activity;
        mBindListener = listener;
        // The cookie sync manager is created for this context, then all WebView cookies are
        // removed, so a web login page starts without earlier session cookies.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        snsAuthorize(activity, SnsName, new ShareOauthListener() {

            @Override
            public void onOauthError(String SnsName, String e) {
                if (null != mBindListener) {
                    mBindListener.onOauthError(SnsName, e);
                }
            }

            @Override
            public void onOauthComplete(String SnsName, Bundle values) {
                if (null != mBindListener) {
                    mBindListener.onOauthComplete(SnsName, values);
                }
                mDataManager.storeSnsInfo(SnsName, values);
            }

            @Override
            public void onOauthCancel(String SnsName, Bundle values) {
                if (null != mBindListener) {
                    mBindListener.onOauthCancel(SnsName, values);
                }
            }
        });
    }

    /**
     * Only clears locally stored data for the name; no SDK session is touched.
     */
    public void snsUnBind(String SnsName) {
        mDataManager.clearSnsInfo(SnsName);
    }

    /**
     * Builds the Tencent instance from the application context if none exists yet, logs out of the
     * SDK session, and clears the "qzone" record.
     */
    public void snsUnBind(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
        mTencent.logout(context);
        mDataManager.clearSnsInfo("qzone");
    }

    /**
     * Any other name, including "weixin", reports false.
     */
    public boolean isSnsBind(String SnsName) {
        if ("sina".equals(SnsName)) {
            return mDataManager.isSinaValid();
        } else if ("tencent".equals(SnsName)) {
            return mDataManager.isTencentValid();
        } else if ("qzone".equals(SnsName)) {
            return mDataManager.isQzoneValid();
        } else if ("renren".equals(SnsName)) {
            return mDataManager.isRenrenValid();
        }
        return false;
    }

    /**
     * These getters read keys from the stored bundle; Bundle.getString returns null for an absent
     * key, so an unbound network gives null.
     */
    public String getSnsUser(String SnsName) {
        return mDataManager.getSnsInfo(SnsName).getString("user");
    }

    public String getUid(String SnsName) {
        return mDataManager.getSnsInfo(SnsName).getString("uid");
    }

    public String getOpenid(String SnsName) {
        return mDataManager.getSnsInfo(SnsName).getString("openid");
    }

    public String getToken(String SnsName) {
        return mDataManager.getSnsInfo(SnsName).getString("token");
    }

    public void setSnsChecked(String SnsName, boolean checked) {
        mDataManager.setChecked(SnsName, checked);
    }

    /**
     * Bundle.getBoolean returns false when "checked" was never set.
     */
    public boolean isChecked(String SnsName) {
        return mDataManager.getSnsInfo(SnsName).getBoolean("checked");
    }

    /**
     * Stores the activity, name and listener before branching, because the asynchronous callbacks
     * read those fields rather than the arguments.
     */
    public void snsAuthorize(final Activity activity, final String SnsName,
            final ShareOauthListener listener) {
        mActivity = activity;
        mSnsName = SnsName;
        mOauthListener = listener;
        if ("sina".equals(SnsName)) {
        } else if ("qzone".equals(SnsName)) {
            if (mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            }
            // When a QQ session is already valid nothing is requested and the listener gets no
            // callback.
            if (!mTencent.isSessionValid()) {
                IUiListener qqListener = new IUiListener() {

                    @Override
                    public void onCancel() {
                        mOauthListener.onOauthCancel("qzone", null);
                    }

                    @Override
                    public void onError(UiError e) {
                        mOauthListener.onOauthError("qzone", e.errorMessage);
                    }

                    @Override
                    public void onComplete(Object obj) {
                        // expires_in is in seconds and becomes an absolute time in milliseconds:
                        // "3600" gives now plus 3,600,000.
                        JSONObject values = (JSONObject) obj;
                        final Bundle b = new Bundle();
                        try {
                            b.putString("token",values.getString("access_token"));
                            b.putLong("expire",System.currentTimeMillis()
                            + Long.parseLong(values.getString("expires_in"))*1000);
                            b.putString("openid", values.getString("openid"));
                            b.putString("source",mActivity.getString(R.string.college_tencent_qq));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getUserInfo(b);
                    }
                };
                // The SDK delivers the login result only after the host activity passes its result
                // on through onActivityResult.
                mTencent.login(activity, "all", qqListener);
            }
        } else if ("renren".equals(SnsName)) {
            // The Sns singleton is reconfigured on every call; the cookie clear and null token
            // that follow make authorize start a fresh login rather than reuse a saved token.
            mRenren = Sns.getInstance();
            mRenren.setTag("renren");
            mRenren.setConsumer("YOUR_RENREN_API_KEY",
                    "YOUR_RENREN_SECRET_KEY");
            mRenren.setOAuth2Url("https://graph.renren.com/oauth/authorize",
                    "https://graph.renren.com/oauth/authorize");
            mRenren.setCallbackUrl("http://graph.renren.com/oauth/login_success.html");
            mRenren.setRestUrl("https://api.renren.com/restserver.do");
            Util.clearCookies(mActivity);
            mRenren.setAccessToken(null);
            String[] permissions = {"publish_feed", "create_album", "photo_upload",
                    "read_user_album", "status_update"};
            // Completion goes to RenrenOAuth2Listener, which fetches the user name and uid before
            // anyone is told.
            mRenren.authorize(mActivity, permissions, new RenrenOAuth2Listener(), true);
        } else if ("weixin".equals(SnsName)) {
            // The WeChat API object is created and registered once, then reused for later
            // requests.
            if (mIWXAPI == null) {
                mIWXAPI = WXAPIFactory.createWXAPI(mActivity,
                        com.belsalia.parent.sns.ShareDataManager.WEIXIN_APP_ID(), false);
                mIWXAPI.registerApp(com.belsalia.parent.sns.ShareDataManager.WEIXIN_APP_ID());
            }
            // Both an installed app and API support are required; otherwise a toast explains which
            // check failed.
            boolean isPaySupported = mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI();
            if (isPaySupported) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                mIWXAPI.sendReq(req);
            } else {
                // The install check comes first, so a missing app shows the install message even
                // if the API check would also fail.
                if (!mIWXAPI.isWXAppInstalled()) {
                    ToastUtil.showBottom(mActivity, R.string.save_share_weixin_install);
                } else if (!mIWXAPI.isWXAppSupportAPI()) {
                    ToastUtil.showBottom(mActivity, R.string.save_share_weixin_version);
                }
            }
        }
    }

    /**
     * Network access runs on a new thread, and the result is posted to mGetUserInfoHandler so the
     * listener runs on that handler's thread. After a non-200 status or any exception the bundle is
     * delivered with the token fields from login only.
     */
    private void getUserInfo(final Bundle b) {
        // The request is built from the token and openid put into the bundle during QQ login.
        final String url = "https://openmobile.qq.com/user/get_simple_userinfo?access_token="
                + b.getString("token") + "&oauth_consumer_key="
                + "YOUR_QQ_APP_ID" + "&openid="
                + b.getString("openid") + "&format=json";
        final HttpGet httpGet = new HttpGet(url);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                    // A non-200 status skips parsing and leaves the bundle with only the login
                    // fields.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = httpResponse.getEntity();
                        String response = EntityUtils.toString(entity);
                        JSONTokener jsonParser = new JSONTokener(response);
                        JSONObject values = (JSONObject) jsonParser.nextValue();
                        // The inner catch keeps fields set before a missing key: if "province" is
                        // absent, user, nickname, user_icon and user_gender are set but province
                        // and city are not.
                        try {
                            b.putString("user", values
                                    .getString("nickname"));
                            b.putString("nickname",
                                    values.getString("nickname"));
                            b.putString("user_icon",
                                    values.getString("figureurl_qq_2"));
                            b.putString("user_gender",
                                    values.getString("gender"));
                            b.putString("sns_user_province",
                                    values.getString("province"));
                            b.putString("sns_user_city", values.getString("city"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent on every path, even after an exception, so the listener
                // always hears back once a login completes.
                Message msg = new Message();
                msg.obj = b;
                mGetUserInfoHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Fetches the profile through the SDK's UserInfo only when a valid session exists; the result
     * carries just "user" plus get_nickname set to false.
     */
    private void updateUserInfo(Activity activity) {
        if (mTencent != null && mTencent.isSessionValid()) {
            final IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    mOauthListener.onOauthError("qzone", e.errorMessage);
                }

                @Override
                public void onComplete(Object response) {
                    JSONObject json = (JSONObject) response;
                    Bundle b = new Bundle();
                    try {
                        b.putString("user", json.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    b.putBoolean("get_nickname", false);
                    mOauthListener.onOauthComplete("qzone", b);
                }

                @Override
                public void onCancel() {
                    mOauthListener.onOauthCancel("qzone", null);
                }
            };
            mInfo = new UserInfo(activity, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Must be forwarded from the host activity's own onActivityResult so the Tencent SDK can
     * deliver login and share results to its IUiListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps Renren OAuth events onto mOauthListener; both cancel variants become onOauthCancel with
     * a null bundle.
     */
    private class RenrenOAuth2Listener implements SnsOauthListener {

        @Override
        public void onAuthComplete(Bundle values) {
            getRenrenInfo(values);
        }

        @Override
        public void onAuthError(SnsOauthError OauthError) {
            mOauthListener.onOauthError(mSnsName, OauthError.toString());
        }

        @Override
        public void onAuthCancelLogin() {
            mOauthListener.onOauthCancel(mSnsName, null);
        }

        @Override
        public void onAuthCancel(Bundle values) {
            mOauthListener.onOauthCancel(mSnsName, null);
        }

    }
    /**
     * Created with the no-argument constructor, so showDialog runs on the looper thread that built
     * Share even when getRenrenInfo posts from a worker thread.
     */
    Handler mDlgShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.showDialog(17);
        }
    };
    /**
     * Hides the same dialog id that mDlgShowHandler shows, using whatever mActivity holds when the
     * message is handled.
     */
    Handler mDlgHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.removeDialog(17);
        }
    };

    /**
     * Runs on a new thread so the network call stays off the calling thread; the dialog is shown
     * first and hidden on both the success and error paths.
     */
    private void getRenrenInfo(final Bundle values) {
        Log.e("Renren", "onAuthComplete");
        new Thread() {
            @Override
            public void run() {
                try {
                    mDlgShowHandler.sendEmptyMessage(0);
                    Bundle params = new Bundle();
                    params.putString("format", "json");
                    params.putString("access_token", mRenren.getAccessToken());
                    params.putString("method", "users.getInfo");
                    params.putString("v", "1.0");
                    StringBuffer sb = new StringBuffer();
                    // The TreeSet sorts the keys, giving the signature base
                    // access_token=…format=jsonmethod=users.getInfov=1.0 followed by the secret;
                    // sig is added only after hashing, so it is not part of its own input.
                    Set<String> keys = new TreeSet<String>(params.keySet());

                    for (String key : keys) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(params.getString(key));
                    }

                    sb.append("YOUR_RENREN_SECRET_KEY");
                    params.putString("sig", Util.md5(sb.toString()));

                    String response = Util.openUrl("https://api.renren.com/restserver.do",
                            "POST", params);
                    String user = "";
                    String uid = "";
                    JSONArray jsonArray = new JSONArray(response);

                    // Each element overwrites user and uid, so the last entry wins; an empty array
                    // leaves both as empty strings.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        user = jsonObject.getString("name");
                        uid = jsonObject.getString("uid");
                    }
                    Bundle b = new Bundle();
                    b.putString("token", mRenren.getAccessToken());
                    b.putLong("expire", mRenren.getAccessExpires());
                    b.putString("user", user);
                    b.putString("uid", uid);
                    // Storing and the listener call both happen on this worker thread, not the
                    // main thread, and the dialog is hidden only after the listener returns.
                    mDataManager.storeSnsInfo("renren", b);
                    mOauthListener.onOauthComplete("renren", b);
                    mDlgHideHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    mOauthListener.onOauthError(mSnsName, e.getMessage());
                    mDlgHideHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }
    /**
     * Delivers the QQ profile bundle on this handler's looper thread, and drops it when no
     * listener has been set.
     */
    private Handler mGetUserInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null != mOauthListener) {
                mOauthListener.onOauthComplete("qzone",
                        (Bundle) msg.obj);
            }
        }
    };

    /**
     * The stored credentials for the network get the tag, content and cover path added; listener
     * is called without a null check, so it must not be null.
     */
    public void snsShare(final Context context, final String SnsName, final Bundle b,
            final ShareRequestListener listener) {
        Bundle bundle = mDataManager.getSnsInfo(SnsName);
        bundle.putString("tag", SnsName);
        final String content = b.getString("content");
        final String pathdata = b.getString("coverpath");
        bundle.putString("content", content);
        bundle.putString("coverpath", pathdata);
        snsRequest(context, bundle, new ShareRequestListener() {

            @Override
            public void onRequestComplete(String SnsName, String value) {
                listener.onRequestComplete(SnsName, value);
            }

            @Override
            public void onRequestError(String SnsName, String e) {
                listener.onRequestError(SnsName, e);
            }

            @Override
            public void onIOException(String SnsName, IOException e) {
                listener.onIOException(SnsName, e);
            }
        });
    }

    /**
     * The work runs on a new thread; only "tencent" and "renren" lead to a request.
     */
    private void snsRequest(final Context mContext, final Bundle mBundle,
            ShareRequestListener listener) {
        mRequestListener = listener;
        final String mTag = mBundle.getString("tag");
        new Thread() {
            @Override
            public void run() {
                if ("sina".equals(mTag)) {

                } else if ("qzone".equals(mTag)) {

                } else if ("tencent".equals(mTag)) {
                    // The context must be an Activity here, because the QQ share needs one.
                    tencentRequest((Activity) mContext, mTag, mBundle);
                } else if ("renren".equals(mTag)) {
                    renrenRequest(mContext, mTag, mBundle);
                }
            };
        }.start();
    }

    private void tencentRequest(final Activity mContext, final String mTag, final Bundle b) {
        // Gives this worker thread a looper so code on it that creates a Handler finds one;
        // Looper.prepare throws if called twice on the same thread, which each new snsRequest
        // thread avoids.
        Looper.prepare();
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    mContext.getApplicationContext());
        }
        mTencent.setOpenId(b.getString("openid"));
        // The stored expiry is in milliseconds and is passed as a seconds string: 5,000,000 ms
        // becomes "5000".
        mTencent.setAccessToken(b.getString("token"),
                String.valueOf(b.getLong("expire") / 1000));
        String pathdata = b.getString("coverpath");
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, pathdata);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));
        // Shares the local image at coverpath as an image message, with the flag that opens Qzone
        // automatically.
        params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        final QQShare qqShare = new QQShare(mContext, mTencent.getQQToken());
        qqShare.shareToQQ(mContext, params, new IUiListener() {
            
            @Override
            public void onError(UiError e) {
                mRequestListener.onRequestError("tencent", e.errorMessage);
                
            }
            
            @Override
            public void onComplete(Object response) {
                JSONObject object = (JSONObject) response;
                try {
                    // Only ret 0 triggers a callback; any other ret value or a parse failure
                    // reports nothing.
                    int ret = object.getInt("ret");
                    if(ret == 0){
                        mRequestListener.onRequestComplete("qzone", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onCancel() {
                
            }
        });
    }

    /**
     * Runs on the snsRequest worker thread, so listener callbacks arrive off the main thread.
     */
    private void renrenRequest(Context context, String mTag, Bundle b) {
        String pathdata = b.getString("coverpath");
        String content = b.getString("content");
        Bundle params = new Bundle();
        params.putString("method", "photos.upload");
        params.putString("caption", content);
        params.putString("format", "json");
        mRenren = Sns.getInstance();
        mRenren.setTag("renren");
        mRenren.setConsumer("YOUR_RENREN_API_KEY",
                "YOUR_RENREN_SECRET_KEY");
        mRenren.setRestUrl("https://api.renren.com/restserver.do");
        mRenren.setAccessToken(b.getString("token"));
        try {
            // Uploads the file at coverpath with the caption through photos.upload; a response
            // containing "uid" counts as success, and anything else reports an error with a null
            // message.
            String response = mRenren.requestInOAuth2(params, pathdata);
            if (response.contains("uid")) {
                mRequestListener.onRequestComplete(mTag, response);
            } else {
                mRequestListener.onRequestError(mTag, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mRequestListener.onRequestError(mTag, e.getMessage());
        }
    }
}
