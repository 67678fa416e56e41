package com.belsalia.parent.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.belsalia.parent.R;
import com.belsalia.parent.constants.ShareTypeConstants;
import com.belsalia.parent.utils.LogUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class Share {

	/**
	 * Read from ShareDataManager once, when this class is loaded.
	 */
	public static final String WEIXIN_APP_ID = ShareDataManager.WEIXIN_APP_ID();
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static final int SHARE_WEIXIN = 1;
    public static final int SHARE_FRIEND = 2;
    public static final int SHARE_SINA = 3;
    public static final int SHARE_QQ = 4;
    
	private static Share sInstance;
	private Tencent mTencent;
	private IWXAPI mIWXAPI;
	private IWeiboShareAPI  mWeiboShareAPI;
	/**
	 * Always the application context, because getsInstance unwraps the caller's context. Keeping
	 * it in a static singleton therefore does not hold an activity.
	 */
	public Context mContext;

	// 判断设备支持分享到朋友圈的这个功能的版本号
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private Share(Context context) {
		mContext = context;
	}

	/**
	 * Creates the instance lazily on first use. Later calls ignore their context argument and
	 * return the same object.
	 */
	public static Share getsInstance(Context context) {
		if (sInstance == null)
			sInstance = new Share(context.getApplicationContext());
		return sInstance;
	}

	/**
	 *
	 * @param activity
	 * @param web
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @category 分享到QQ好友在接口回来成功后在判断是否跳到H5的页面
	 */
	public void shareQQ(final Activity activity, final WebAppInterface web, final String title,
			final String summary, final String targetUrl) {
		// Creates a new Tencent client on every call and keeps it in mTencent so that
		// onActivityResult can forward results to it.
		mTencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		String url = targetUrl;
        if (!(url.substring(0, 4).equals("http"))){
            url = "http://"+url;
        }
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url );
		url = "http://"+url;
		LogUtils.d("test", url+"");
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		// The listener reports the result only once the host activity passes its results on
		// through onActivityResult.
		mTencent.shareToQQ(activity, params, new IUiListener(){

			@Override
			public void onCancel() {
				ToastSet.ShowText(mContext, R.string.share_cancel);
			}

			@Override
			public void onComplete(Object arg0) {
				// The web interface is told which platform succeeded only when one was passed in.
				// The toast is shown in every case.
				if (web != null) {
					web.shareSuccess(ShareTypeConstants.QQ.getValue());
				}
				ToastSet.ShowText(mContext, R.string.shareto_success);
			}

			@Override
			public void onError(UiError arg0) {
				// Every QQ error shows the same auth_denied message, whatever the UiError holds.
				ToastSet.ShowText(mContext, R.string.auth_denied);
			}
			
		});
	}

	/**
	 * Same as the overload above, but it also sends imgUrl as the QQ image URL.
	 */
	public void shareQQ(final Activity activity, final WebAppInterface web, final String title,
						final String summary, final String targetUrl, String imgUrl) {
		mTencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		String url = targetUrl;
		if (!(url.substring(0, 4).equals("http"))){
			url = "http://"+url;
		}
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url );
		url = "http://"+url;
		LogUtils.d("test", url+"");
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);

		mTencent.shareToQQ(activity, params, new IUiListener(){

			@Override
			public void onCancel() {
				ToastSet.ShowText(mContext, R.string.share_cancel);
			}

			@Override
			public void onComplete(Object arg0) {
				if (web != null) {
					web.shareSuccess(ShareTypeConstants.QQ.getValue());
				}
				ToastSet.ShowText(mContext, R.string.shareto_success);
			}

			@Override
			public void onError(UiError arg0) {
				ToastSet.ShowText(mContext, R.string.auth_denied);
			}

		});
	}
	
	/**
	 * Same QQ share without a web interface: success only shows a toast.
	 */
	public void shareQQ(final Activity activity, final String title, final String summary, final String targetUrl){
		mTencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		String url = targetUrl;
        if (!(url.substring(0, 4).equals("http"))){
            url = "http://"+url;
        }
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url );
		url = "http://"+url;
		LogUtils.d("test", url+"");
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		mTencent.shareToQQ(activity, params, new IUiListener(){

			@Override
			public void onCancel() {
				ToastSet.ShowText(mContext, R.string.share_cancel);
			}

			@Override
			public void onComplete(Object arg0) {
				ToastSet.ShowText(mContext, R.string.shareto_success);
			}

			@Override
			public void onError(UiError arg0) {
				ToastSet.ShowText(mContext, R.string.auth_denied);
			}
			
		});	
	}
	
	/**
	 * Same as the overload above, with imgUrl added as the QQ image URL.
	 */
	public void shareQQ(final Activity activity, final String title, final String summary, final String targetUrl, String imgUrl){
		mTencent = Tencent.createInstance(TENCENT_APP_ID, mContext);
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		String url = targetUrl;
        if (!(url.substring(0, 4).equals("http"))){
            url = "http://"+url;
        }
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url );
		url = "http://"+url;
		LogUtils.d("test", url+"");
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		mTencent.shareToQQ(activity, params, new IUiListener(){

			@Override
			public void onCancel() {
				ToastSet.ShowText(mContext, R.string.share_cancel);
			}

			@Override
			public void onComplete(Object arg0) {
				ToastSet.ShowText(mContext, R.string.shareto_success);
			}

			@Override
			public void onError(UiError arg0) {
				ToastSet.ShowText(mContext, R.string.auth_denied);
			}
			
		});	
	}

	/**
	 * Must be called from the host activity's onActivityResult so the Tencent SDK can deliver the
	 * share result to the listener. It does nothing before any shareQQ call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param isTimeLine
	 *            是否分享到朋友圈
	 * @param title
	 *            分享的标题
	 * @param content
	 *            分享的内容
	 * @param shareUrl
	 *            分享的 URL
	 * @category 当前版本分享到微信的是默认logo
	 */
	public void shareWeiXin(final boolean isTimeLine, String title,
			String content, String shareUrl) {
		// A new WeChat client is created and registered with the app id on every call before
		// anything is checked.
		mIWXAPI = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID, true);
		mIWXAPI.registerApp(WEIXIN_APP_ID);
		if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
			// The version gate applies to both scenes, so an older client that cannot post to the
			// timeline also gets no friend share here.
			if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = (shareUrl.startsWith("http") ? "" : "http://") + shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = content;

				Bitmap thumb = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.share_ico);

				// Scales to exactly 100 by 100, so an icon that is not square is stretched rather
				// than cropped.
				thumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// isTimeLine picks the scene. True posts to the timeline, false sends to a chat
				// session.
				if (isTimeLine) {
					// 切换成分享到朋友圈
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					// 切换成分享到朋友
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				mIWXAPI.sendReq(req);
			} else {
				ToastSet.ShowText(mContext,
						R.string.save_share_weixin_timeline_not_support);
			}
		} else {
			// Reached when either check failed. Not being installed takes priority over not
			// supporting the API, so only one toast is shown.
			if (!mIWXAPI.isWXAppInstalled()) {
				ToastSet.ShowText(mContext, R.string.save_share_weixin_install);
			} else if (!mIWXAPI.isWXAppSupportAPI()) {
				ToastSet.ShowText(mContext, R.string.save_share_weixin_version);
			}
		}
	}


	/**
	 * Same flow as shareWeiXin, except that a non-null img becomes the thumbnail instead of the
	 * bundled icon.
	 */
	public void shareWeiXinWithThumb(final boolean isTimeLine, String title,
								String content, String shareUrl, Bitmap img) {
		mIWXAPI = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID, true);
		mIWXAPI.registerApp(WEIXIN_APP_ID);
		if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
			if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = (shareUrl.startsWith("http") ? "" : "http://") + shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = content;

				Bitmap thumb ;

				if (img != null){
					thumb = img;
				} else {
					thumb = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.share_ico);
				}

				thumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				if (isTimeLine) {
					// 切换成分享到朋友圈
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					// 切换成分享到朋友
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				mIWXAPI.sendReq(req);
			} else {
				ToastSet.ShowText(mContext,
						R.string.save_share_weixin_timeline_not_support);
			}
		} else {
			if (!mIWXAPI.isWXAppInstalled()) {
				ToastSet.ShowText(mContext, R.string.save_share_weixin_install);
			} else if (!mIWXAPI.isWXAppSupportAPI()) {
				ToastSet.ShowText(mContext, R.string.save_share_weixin_version);
			}
		}
	}

	/**
	 * Makes a transaction id from the type plus the current millisecond count, for example
	 * "webpage" followed by the digits, or just the digits when type is null. Two calls in the
	 * same millisecond get the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * The supported API level is read before the install check, but it is used only after the app
	 * is known to be installed.
	 */
	public void shareSina(final Activity activity, String title,
			String content, String shareUrl){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, SINA_APP_KEY);
		boolean installed = mWeiboShareAPI.isWeiboAppInstalled();
		int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
		if (!installed){
			ToastSet.ShowText(mContext, "未安装微博");
		}
		else{
			// Registration happens before either send path, since both send through this API.
			mWeiboShareAPI.registerApp();
			// Clients at or above level 10351 get the multi-message request, which carries the
			// stored access token and an auth listener. Lower levels get the plain single-message
			// request.
			if (supportApi >= 10351 ) {
		        sendMultiMessage(activity, title, content, shareUrl);	// 发送图文消息
		    } else {
		        sendSingleMessage(activity, title, content, shareUrl);	// 发送单条消息
		    }
		}
	}

	/**
	 * Same as shareSina but passes img on, so the Weibo thumbnail uses it when it is non-null.
	 */
	public void shareSinaWithThumb(final Activity activity, String title,
							String content, String shareUrl, Bitmap img){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, SINA_APP_KEY);
		boolean installed = mWeiboShareAPI.isWeiboAppInstalled();
		int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
		if (!installed){
			ToastSet.ShowText(mContext, "未安装微博");
		}
		else{
			mWeiboShareAPI.registerApp();
			if (supportApi >= 10351 ) {
				sendMultiMessage(activity, title, content, shareUrl, img);	// 发送图文消息
			} else {
				sendSingleMessage(activity, title, content, shareUrl, img);	// 发送单条消息
			}
		}
	}

	/**
	 * 发送多媒体消息
	 * @param title
	 * @param content
	 * @param shareUrl
	 */
	private void sendMultiMessage(final Activity activity, String title, String content, String shareUrl) {        
	    // 1. 初始化微博的分享消息
	    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	    // The media object is built by getWebpageObj, which also normalises the link and attaches
	    // the thumbnail.
	    weiboMessage.mediaObject = getWebpageObj(title , content , shareUrl);
	    
	    // 2. 初始化从第三方到微博的消息请求
	    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    // 用transaction唯一标识一个请求
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.multiMessage = weiboMessage;
	    
	    // 3. 发送请求消息到微博，唤起微博分享界面
	    AuthInfo authInfo = new AuthInfo(mContext, SINA_APP_KEY, REDIRECT_URL, null);
	    // An empty string is passed as the token when nothing has been stored yet.
	    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
	    String token = "";
	    if (accessToken != null) {
			token = accessToken.getToken();
	    }
	    // The listener reports only auth outcomes. The share result itself comes back through
	    // onNewIntent and the callback activity.
	    mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
		
	        @Override
	       public void onWeiboException( WeiboException arg0 ) {
                ToastSet.ShowText(mContext, "onWeiboException");
	       }
		
			@Override
			public void onComplete(Bundle bundle) {
				// The token from a completed authorisation is stored, so the next multi-message
				// share reads it through readAccessToken above.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mContext, newToken);
				}
		
			@Override
			public void onCancel() {
				ToastSet.ShowText(mContext, "onCancel");
				}
			});
	}

	/**
	 * 发送多媒体消息
	 * @param title
	 * @param content
	 * @param shareUrl
	 */
	private void sendMultiMessage(final Activity activity, String title, String content, String shareUrl, Bitmap img) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Same as the multi-message sender above, but the thumbnail comes from img when it is
		// non-null.
		weiboMessage.mediaObject = getWebpageObj(title , content , shareUrl, img);

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(mContext, SINA_APP_KEY, REDIRECT_URL, null);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException( WeiboException arg0 ) {
				ToastSet.ShowText(mContext, "onWeiboException");
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(mContext, newToken);
			}

			@Override
			public void onCancel() {
				ToastSet.ShowText(mContext, "onCancel");
			}
		});
	}
	
	/**
	 * 发送一条消息
	 * @param title
	 * @param content
	 * @param shareUrl
	 */
	private void sendSingleMessage(final Activity activity, String title, String content, String shareUrl) {
	    // 1. 初始化微博的分享消息
	    WeiboMessage weiboMessage = new WeiboMessage();
	    // The single-message request carries no auth info or token and has no listener. Its result
	    // arrives only through onNewIntent.
	    weiboMessage.mediaObject = getWebpageObj(title , content , shareUrl);

	    // 2. 初始化从第三方到微博的消息请求
	    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
	    // 用transaction唯一标识一个请求
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.message = weiboMessage;

	    // 3. 发送请求消息到微博，唤起微博分享界面
	    mWeiboShareAPI.sendRequest(activity, request);
	}


	/**
	 * 发送一条消息
	 * @param title
	 * @param content
	 * @param shareUrl
	 */
	private void sendSingleMessage(final Activity activity, String title, String content, String shareUrl, Bitmap img) {
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// Same as the single-message sender above, with img passed on for the thumbnail.
		weiboMessage.mediaObject = getWebpageObj(title , content , shareUrl, img);

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(activity, request);
	}


	private WebpageObject getWebpageObj(String title, String description, String targetUrl) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID on each call gives every shared webpage object its own identity.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		
		// 设置缩略图。
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_ico);
		// The bundled icon is decoded and scaled to 100 by 100 on every call.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		mediaObject.setThumbImage(thumbBmp);
		
        // Same four-character precondition as the QQ links: a null or shorter targetUrl makes
        // substring throw.
        if (!(targetUrl.substring(0, 4).equals("http"))){
            targetUrl = "http://"+targetUrl;
        }
        mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * The same as the overload above, except that a non-null img replaces the bundled icon before
	 * scaling.
	 */
	private WebpageObject getWebpageObj(String title, String description, String targetUrl, Bitmap img) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;

		// 设置缩略图。
		Bitmap bitmap;
		if (img != null) {
			bitmap = img;
		} else {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_ico);
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		mediaObject.setThumbImage(thumbBmp);

		if (!(targetUrl.substring(0, 4).equals("http"))){
			targetUrl = "http://"+targetUrl;
		}
		mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	private ImageObject getImageObj() {
	    ImageObject imageObject = new ImageObject();
	    // The cast requires the share_ico drawable to be a bitmap drawable. Any other drawable
	    // type throws ClassCastException.
	    BitmapDrawable bitmapDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.share_ico);
	    imageObject.setImageObject(bitmapDrawable.getBitmap());
	    return imageObject;
	}

	/**
	 * Called by the Weibo callback activity. The response reaches it only if a Weibo share call
	 * has created mWeiboShareAPI in this process.
	 */
	public void onNewIntent(Intent intent, IWeiboHandler.Response response) {
		if (mWeiboShareAPI != null){
			mWeiboShareAPI.handleWeiboResponse(intent, response);
		}
	}
}
