/*
 * Intercepts every navigation in a WebView and turns custom-scheme URLs into calls on the hosting
 * activity, new screens, or plain loads. shouldOverrideUrlLoading parses the URL, dispatches first
 * on scheme and then on authority, and reads key/value pairs out of the '/'-separated segments. It
 * then either calls a method on the host after checking its concrete class, starts another
 * activity, or loads the URL in the same view. The host is held through a weak reference that
 * handlers re-read before use. openUrl applies a parsed WebOpenOption, getCloseMsg sends an
 * asynchronous request whose reply decides whether the host closes, and onPageFinished undoes the
 * loading state set when a load starts.
 */
package com.belsalia.parent.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.data.GrouthData;
import com.belsalia.parent.modle.WebOpenOption;
import com.belsalia.parent.params.GetCloseMsgParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.EnergyCommentActivity;
import com.belsalia.parent.ui.GobuyOrPlayActivity;
import com.belsalia.parent.ui.MyEnergyActivity2;
import com.belsalia.parent.ui.MyWebViewActivity;
import com.belsalia.parent.ui.QAactivity;
import com.belsalia.parent.ui.UploadActivity;
import com.belsalia.parent.ui.WebViewActivity;
import com.belsalia.parent.ui.WeidouActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class MyWebVIewClient extends WebViewClient {
	/**
	 * These three keys name Intent extras that the upload redirect puts on the intent it starts.
	 */
	public static final String ACTIVITY_ID = "activity_id";
	public static final String ACTIVITY_NAME = "activity_name";
	public static final String LINK_URL = "link_url";
	public static final String AUTHORITY_SKIP = "skip";
	public static final String AUTHORITY_REPLYID = "id";
	public static final String AUTHORITY_CLOSE = "close";
	public static final String AUTHORITY_PLAY = "play";
	public static final String AUTHORITY_WEIXIN = "weixinshare";
	public static final String AUTHORITY_SHARE = "share";
	public static final String AUTHORITY_RECORD = "record";
	public static final String AUTHORITY_PHOTO = "photo";
	public static final String AUTHORITY_OPEN = "open";
	public static final String AUTHORITY_WEB_CLOSE = "webclose";
	public static final String AUTHORITY_WEB_POP = "webpop";
	public static final String AUTHORITY_RECORD_END = "recordend";
	public static final String AUTHORITY_ALERT = "alert";
	public static final String AUTHORITY_HSL = "black";

	/**
	 * Log tag passed to LogUtils.d for the share, record and photo traces.
	 */
	private static final String TAG = MyWebVIewClient.class.getSimpleName();

	/**
	 * Weak so that the WebView client does not keep a destroyed activity alive. get() can return
	 * null at any time, so most handlers check it before casting.
	 */
	private WeakReference<Activity> mActivityReference;
	/**
	 * Set only by the three-argument constructor and read only by the js-call skip redirect, where
	 * it becomes the activity name extra.
	 */
	private String mActTitle;
	private String mActId;

	/**
	 * Use this constructor when the page can send js-call skip links, because the redirect built
	 * there appends mActId and passes mActTitle on.
	 */
	public MyWebVIewClient(Activity activity, String actId, String actTitle) {
		mActivityReference = new WeakReference<Activity>(activity);
		mActId = actId;
		mActTitle = actTitle;
	}

	/**
	 * Leaves mActId and mActTitle null. A later js-call skip redirect would then append the text
	 * "null" as the activity id, because Java string concatenation prints null that way.
	 */
	public MyWebVIewClient(Activity activity) {
		mActivityReference = new WeakReference<Activity>(activity);
	}

	/**
	 * Always returns true, so the WebView never loads a URL by itself. Ordinary pages are loaded
	 * explicitly with view.loadUrl in the final branch, and custom-scheme URLs are consumed after
	 * being dispatched.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// If the host has already been collected, the URL is dropped and nothing loads, yet the
		// method still returns true.
		if (mActivityReference.get() != null) {
			Uri uri = Uri.parse(url);
			// Scheme comparisons are case-sensitive. Any scheme other than the three named here,
			// including plain http, falls through to the final else, which loads it in the view.
			if (uri.getScheme().equals("js-call")) {
				// Under js-call the authorities skip, id, close and play form one else-if chain,
				// and weixinshare is tested in a separate if below. All five values differ, so at
				// most one branch runs.
				if (uri.getAuthority().equals(AUTHORITY_SKIP)) {
					// A last segment of "join" is handled in place by a GobuyOrPlayActivity host.
					// Any other last segment opens UploadActivity.
					if (uri.getLastPathSegment().equals("join")) {
						if (mActivityReference.get() instanceof GobuyOrPlayActivity)
							((GobuyOrPlayActivity) mActivityReference.get())
									.joinActivit();

					} else {
						String redirectUrl = "http://app.example/parents/activity"
								+ url.substring(url.lastIndexOf("/"),
										url.length());
						Intent intent = new Intent(mActivityReference.get(),
								UploadActivity.class);
						// The query is added after the path suffix, so the result has the form
						// base + "/upload?activityid=" + mActId.
						redirectUrl += "?activityid=" + mActId;
						intent.putExtra(LINK_URL, redirectUrl);
						intent.putExtra(ACTIVITY_NAME, mActTitle);
						intent.putExtra(ACTIVITY_ID, mActId);
						mActivityReference.get().startActivity(intent);
					}
				} else if (uri.getAuthority().equals(AUTHORITY_REPLYID)) {
					// Only valid when the host is an EnergyCommentActivity. There is no instanceof
					// check, so any other host makes the cast throw ClassCastException.
					if (mActivityReference != null
							&& mActivityReference.get() != null) {
						((EnergyCommentActivity) mActivityReference.get())
								.doCommentItemClick(uri.getLastPathSegment());
					}
				} else if (uri.getAuthority().equals(AUTHORITY_CLOSE)) {
					// Precondition: the host must be a QAactivity. The cast is unchecked.
					if (mActivityReference != null
							&& mActivityReference.get() != null) {
						((QAactivity) mActivityReference.get()).close();
					}
				} else if (uri.getAuthority().equals(AUTHORITY_PLAY)) {
					// Casts without a null or type check, so this link must come from a
					// GobuyOrPlayActivity page.
					if (uri.getLastPathSegment().equals("alami")) {
						((GobuyOrPlayActivity) mActivityReference.get())
								.openAlami();
					}
				}
				// "pyq" calls shareToWeixin(true) and "weix" calls shareToWeixin(false). Any other
				// last segment is ignored, and the host must be a WeidouActivity.
				if (uri.getAuthority().equals(AUTHORITY_WEIXIN)) {
					if (mActivityReference != null
							&& mActivityReference.get() != null) {
						if (uri.getLastPathSegment().equals("pyq")) {
							((WeidouActivity) mActivityReference.get())
									.shareToWeixin(true);
						} else if (uri.getLastPathSegment().equals("weix")) {
							((WeidouActivity) mActivityReference.get())
									.shareToWeixin(false);
						}
					}
				}
			} else if (uri.getScheme().equals("taobao")) {
				// do nothing
			} else if (uri.getScheme().equals("wideep-call")) {
				// The decoded URL is split on '/' and each value is read as the segment right
				// after its key name. Keys and values therefore cannot contain '/', except inside
				// the starturl/endurl and imgurlstart/imgurlend spans.
				if (uri.getAuthority().equals(AUTHORITY_SHARE)) {// 分享
					if (mActivityReference.get() != null) {
						// Because of the "//" after the scheme, the list begins with
						// "wideep-call:", an empty string, and then the authority, so the key
						// segments start at index 3.
						List<String> paramList = Arrays.asList(RPCClient
								.URLDecode(uri.toString()).split("/"));
						if (paramList != null) {
							// indexOf matches whole segments exactly and case-sensitively, so the
							// key must be spelled "title" and "Description" exactly as written
							// here.
							int titleIndex = paramList.indexOf("title");
							String shareTitle = paramList.get(titleIndex + 1);
							int discriptionIndex = paramList
									.indexOf("Description");
							String shareDesc = paramList
									.get(discriptionIndex + 1);
							// 分享地址
							int urlstartIndex = paramList.indexOf("starturl");
							// The share URL is rebuilt from the segments between "starturl" and
							// "endurl". For example, with starturl at index 7 followed by "a.com",
							// "x", "y", and endurl at index 11, the loop runs i=8..9 giving
							// "a.com/x/", and the line after appends segment 10, giving
							// "a.com/x/y".
							int urlendIndex = paramList.indexOf("endurl");
							String shareUrl = "";
							// The loop stops one short of the last segment so that the tail is
							// appended without a trailing '/'.
							for (int i = (urlstartIndex + 1); i < (urlendIndex - 1); i++) {
								shareUrl += paramList.get(i) + "/";
							}
							if (urlendIndex > 0)
								shareUrl += paramList.get(urlendIndex - 1);
							// 分享图片url
							String imgUrl = "";
							int imgUrlStart = paramList
									.indexOf("imgurlstart");
							int imgUrlEnd = paramList
									.indexOf("imgurlend");
							// Uses the same span rebuild as the share URL, here between
							// imgurlstart and imgurlend.
							for (int i = (imgUrlStart + 1); i < (imgUrlEnd - 1); i++) {
								imgUrl += paramList.get(i) + "/";
							}
							if (imgUrlEnd > 0)
								imgUrl += paramList.get(imgUrlEnd - 1);
							// A non-empty image URL selects the four-argument share overloads
							// below, and an empty one selects the three-argument overloads.
							if (imgUrl != null
									&& !imgUrl.equals("")) {
								if (!imgUrl.substring(0, 4).equals("http"))
									imgUrl = "http://" + imgUrl;
								LogUtils.d(TAG, "title:" + shareTitle
										+ " discription:" + shareDesc
										+ " shareUrl:" + shareUrl);
								// Hosts are checked with instanceof in this order, so a subclass
								// of CategoryWebActivity is handled here. A host of any other type
								// ignores the share.
								if (mActivityReference.get() instanceof CategoryWebActivity) {
									((CategoryWebActivity) mActivityReference
											.get()).share(shareTitle,
											shareDesc, shareUrl, imgUrl);
								} else if (mActivityReference.get() instanceof WebViewActivity) {
									((WebViewActivity) mActivityReference.get())
											.share(shareTitle, shareDesc,
													shareUrl, imgUrl);
								} else if (mActivityReference.get() instanceof MyWebViewActivity) {
									((MyWebViewActivity) mActivityReference
											.get()).share(shareTitle,
											shareDesc, shareUrl, imgUrl);
								}
							} else {
								// Same dispatch order as above, without an image URL.
								if (mActivityReference.get() instanceof CategoryWebActivity) {
									((CategoryWebActivity) mActivityReference
											.get()).share(shareTitle,
											shareDesc, shareUrl);
								} else if (mActivityReference.get() instanceof WebViewActivity) {
									((WebViewActivity) mActivityReference.get())
											.share(shareTitle, shareDesc,
													shareUrl);
								} else if (mActivityReference.get() instanceof MyWebViewActivity) {
									((MyWebViewActivity) mActivityReference
											.get()).share(shareTitle,
											shareDesc, shareUrl);
								}
							}
						}
					}
				} else if (uri.getAuthority().equalsIgnoreCase("PauseAudioPlay")) {
					// PauseAudioPlay and StartAudioPlay are matched ignoring case, unlike the
					// other authorities. Only a CategoryWebActivity host reacts.
					if (mActivityReference.get() instanceof CategoryWebActivity) {
						((CategoryWebActivity) mActivityReference.get())
								.pauseAudioPlay();
					}
				} else if (uri.getAuthority().equalsIgnoreCase(
						"StartAudioPlay")) {
					if (mActivityReference.get() instanceof CategoryWebActivity) {
						((CategoryWebActivity) mActivityReference.get())
								.resumeAudioPlay();
					}
				}
				else if (uri.getAuthority().equals("playAudio")) {
					// Expects a URL of the form ".../path/<audio>/var/<rest>" and hands both parts
					// to startPlayAudio.
					if (mActivityReference.get() instanceof CategoryWebActivity) {
						int indexPath;
						int lastIndexPath;						
						String audiopath;
						String param = uri.toString();						
						param = RPCClient.URLDecode(param);
						if(param != null && param.length() > 0){
							try{
								param = param.trim();
								indexPath = param.indexOf("/path/");
								lastIndexPath = param.indexOf("/var/");
								audiopath = param.substring(indexPath + 6, lastIndexPath);
								// Adding 4 stops on the last '/' of "/var/", so in the same
								// example param becomes "/x", keeping its leading slash.
								param = param.substring(lastIndexPath + 4);
								((CategoryWebActivity) mActivityReference.get())
								.startPlayAudio(audiopath, param);								
							}
							catch (Exception e){
								// If either marker is missing, substring throws. The exception is
								// printed and the host activity is closed.
								e.printStackTrace();
								mActivityReference.get().finish();
							}
						}
					}				
				}
				else if (uri.getAuthority().equals(AUTHORITY_OPEN)) {
					// Only a last segment of "loginui" is acted on, by showing the child info
					// window on a CategoryWebActivity or GobuyOrPlayActivity host.
					if (mActivityReference.get() != null) {
						List<String> paramList = Arrays.asList(RPCClient
								.URLDecode(uri.toString()).split("/"));
						if (paramList != null) {
							String content = paramList.get(paramList.size() - 1);
							if(content.equals("loginui")) {
								if (mActivityReference.get() instanceof CategoryWebActivity) {
									((CategoryWebActivity) mActivityReference
											.get()).showChildInfoWindow();
								} else if (mActivityReference.get() instanceof GobuyOrPlayActivity) {
									((GobuyOrPlayActivity) mActivityReference
											.get()).showChildInfoWindow();
								}
							}
						}
					}
				}				
				else if (uri.getAuthority().equals(AUTHORITY_WEB_CLOSE)) {
					// Reads the values after gameRecordId, gameType and gamekey and sends them to
					// the server. The reply, handled in getCloseMsg, decides whether the host
					// closes.
					if (mActivityReference.get() != null) {
						List<String> paramList = Arrays.asList(RPCClient
								.URLDecode(uri.toString()).split("/"));
						if (paramList != null) {
							int gameRecordIdIndex = paramList
									.indexOf("gameRecordId");
							String gameRecordId = paramList
									.get(gameRecordIdIndex + 1);
							int gameTypeIndex = paramList.indexOf("gameType");
							String gameType = paramList.get(gameTypeIndex + 1);
							int gamekeyIndex = paramList.indexOf("gamekey");
							String gamekey = paramList.get(gamekeyIndex + 1);
							getCloseMsg(gameType, gameRecordId, gamekey);
						}
					}
				} else if (uri.getAuthority().equals(AUTHORITY_WEB_POP)) {// 积分
					// The value after "grouth" must be a decimal integer. Integer.parseInt throws
					// NumberFormatException otherwise, and nothing here catches it.
					if (mActivityReference.get() != null) {
						List<String> paramList = Arrays.asList(RPCClient
								.URLDecode(uri.toString()).split("/"));
						if (paramList != null) {
							int growthIndex = paramList.indexOf("grouth");
							String grouth = paramList.get(growthIndex + 1);
							ToastSet.showPointToast(mActivityReference.get(),
									Integer.parseInt(grouth), 0);
						}
					}
				} else if (uri.getAuthority().equals(AUTHORITY_ALERT)) {// 提示
					// The value after "msg" is shown through the host's alert method. The host
					// types are tried in the order CategoryWebActivity, MyWebViewActivity,
					// GobuyOrPlayActivity.
					if (mActivityReference.get() != null) {
						List<String> paramList = Arrays.asList(RPCClient
								.URLDecode(uri.toString()).split("/"));
						if (paramList != null) {
							int msgIndex = paramList.indexOf("msg");
							String msg = paramList.get(msgIndex + 1);
							if (mActivityReference.get() instanceof CategoryWebActivity) {
								((CategoryWebActivity) mActivityReference
										.get()).alert(msg);
							} else if (mActivityReference.get() instanceof MyWebViewActivity) {
								((MyWebViewActivity) mActivityReference.get())
										.alert(msg);
							} else if (mActivityReference.get() instanceof GobuyOrPlayActivity) {
								((GobuyOrPlayActivity) mActivityReference
										.get()).alert(msg);
							}
						}
					}
				} else if (uri.getAuthority().equals(AUTHORITY_SKIP)) {
					// This is the wideep-call skip, separate from the js-call skip above. It
					// either opens MyEnergyActivity2 or builds a URL together with open options.
					if (mActivityReference.get() != null) {
						List<String> paramList = Arrays.asList(RPCClient
								.URLDecode(uri.toString()).split("/"));
						if (paramList != null) {
							// A last segment of exactly "logicmath" opens MyEnergyActivity2 with
							// category_type 1. Every other value goes through the URL-building
							// path.
							String content = paramList.get(paramList.size() - 1);
							if (content.equals("logicmath")) {
								Intent intent = new Intent(mActivityReference
										.get(), MyEnergyActivity2.class);
								intent.putExtra("category_type", 1);
								mActivityReference.get().startActivity(intent);
							} else {
								// Rebuilds the target from the starturl/endurl span exactly as the
								// share branch does.
								int urlstartIndex = paramList
										.indexOf("starturl");
								int urlendIndex = paramList.indexOf("endurl");
								String shareUrl = "";
								for (int i = (urlstartIndex + 1); i < (urlendIndex - 1); i++) {
									shareUrl += paramList.get(i) + "/";
								}
								if (urlendIndex > 0)
									shareUrl += paramList.get(urlendIndex - 1);
								// A flag of "1" after "token" appends the stored login token. The
								// separator is '&' if the URL already has '?', otherwise '?'. For
								// example, "a.com/p?x=1" becomes "a.com/p?x=1&token=...".
								int token = paramList.indexOf("token");
								if (paramList.get(token + 1).equals("1")) {
									if (shareUrl.contains("?"))
										shareUrl += "&token="
												+ PreferenceUtils
														.getsInstance(
																mActivityReference
																		.get())
														.getLoginToken();
									else
										shareUrl += "?token="
												+ PreferenceUtils
														.getsInstance(
																mActivityReference
																		.get())
														.getLoginToken();
								}
								// The userid flag works the same way. Because it runs after the
								// token step, a URL that just gained "?token=" gets "&userid=".
								int userid = paramList.indexOf("userid");
								if (paramList.get(userid + 1).equals("1")) {

									if (shareUrl.contains("?"))
										shareUrl += "&userid="
												+ PreferenceUtils.getsInstance(
														mActivityReference.get())
														.getUserId();
									else
										shareUrl += "?userid="
												+ PreferenceUtils.getsInstance(
														mActivityReference.get())
														.getUserId();

								}
								// bar "1" maps to bar type 1 and anything else maps to 0.
								WebOpenOption option = new WebOpenOption();
								int bar = paramList.indexOf("bar");
								if (paramList.get(bar + 1).equals("1")) {
									option.setBarType(1);
								} else {
									option.setBarType(0);
								}
								// screen "x" maps to screen type 1 and anything else maps to 2.
								int screen = paramList.indexOf("screen");
								if (paramList.get(screen + 1).equals("x")) {
									option.setScreenType(1);
								} else {
									option.setScreenType(2);
								}
								// opentype "out", "new" or "local" maps to 1, 2 or 3. Other values
								// leave the open type as WebOpenOption created it, and openUrl
								// acts only on 1 to 3.
								int opentype = paramList.indexOf("opentype");
								if (paramList.get(opentype + 1).equals("out")) {
									option.setOpenType(1);
								} else if (paramList.get(opentype + 1).equals(
										"new")) {
									option.setOpenType(2);
								} else if(paramList.get(opentype + 1).equals("local")) {
									option.setOpenType(3);
								}
								// The contains test looks for the text anywhere in the URL, but
								// indexOf below needs a segment that is exactly "alami-find". The
								// segment after it picks the level passed to getAlamiSource: info
								// 0, small 1, middle 2, big 3.
								if (shareUrl.contains("alami-find")) {
									int alami = paramList
											.indexOf("alami-find");
									// info is the only level that passes true as the second
									// argument, and it is also the only level not offered to a
									// MyWebViewActivity host.
									if (paramList.get(alami + 1).equals("info")) {
										
										// The third getAlamiSource argument tells the host whether
										// this level's directory already exists under
										// BelsaliaApplication.BELSALIA_ALAMI.
										File file = new File(
												BelsaliaApplication.BELSALIA_ALAMI
														+ "/alami-find/info/");
										Log.e("webclient", BelsaliaApplication.BELSALIA_ALAMI
												+ "/" + shareUrl);
										shareUrl = "file://"
												+ BelsaliaApplication.BELSALIA_ALAMI
												+ "/" + shareUrl;
										if (!file.exists()) {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														0, true, false, option,
														shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(
														0, true, false, option,
														shareUrl);
										} else {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														0, true, true, option,
														shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(
														0, true, true, option,
														shareUrl);
										}
									} else if (paramList.get(alami + 1)
											.equals("big")) {
										// big follows the same scheme as info with level 3 and
										// false as the second argument.
										File file = new File(
												BelsaliaApplication.BELSALIA_ALAMI
														+ "/alami-find/big/");
										shareUrl = "file://"
												+ BelsaliaApplication.BELSALIA_ALAMI
												+ "/" + shareUrl;
										if (!file.exists()) {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														3, false, false, option,shareUrl);
											else if (mActivityReference.get() instanceof MyWebViewActivity)
												((MyWebViewActivity) mActivityReference
														.get()).getAlamiSource(3,
														false, false, option,shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(3,
														false, false, option,shareUrl);
										} else {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														3, false, true, option,shareUrl);
											else if (mActivityReference.get() instanceof MyWebViewActivity)
												((MyWebViewActivity) mActivityReference
														.get()).getAlamiSource(3,
														false, true, option,shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(3,
														false, true, option,shareUrl);
										}
									} else if (paramList.get(alami + 1)
											.equals("middle")) {
										File file = new File(
												BelsaliaApplication.BELSALIA_ALAMI
														+ "/alami-find/middle/");

										shareUrl = "file://"
												+ BelsaliaApplication.BELSALIA_ALAMI
												+ "/" + shareUrl;
										if (!file.exists()) {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														2, false, false, option,shareUrl);
											else if (mActivityReference.get() instanceof MyWebViewActivity)
												((MyWebViewActivity) mActivityReference
														.get()).getAlamiSource(2,
														false, false, option,shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(2,
														false, false, option,shareUrl);
										} else {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														2, false, true, option,shareUrl);
											else if (mActivityReference.get() instanceof MyWebViewActivity)
												((MyWebViewActivity) mActivityReference
														.get()).getAlamiSource(2,
														false, true, option,shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(2,
														false, true, option,shareUrl);
										}
									} else if (paramList.get(alami + 1)
											.equals("small")) {
										File file = new File(
												BelsaliaApplication.BELSALIA_ALAMI
														+ "/alami-find/small/");

										shareUrl = "file://"
												+ BelsaliaApplication.BELSALIA_ALAMI
												+ "/" + shareUrl;
										if (!file.exists()) {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														1, false, false, option,
														shareUrl);
											else if (mActivityReference.get() instanceof MyWebViewActivity)
												((MyWebViewActivity) mActivityReference
														.get()).getAlamiSource(1,
														false, false, option,shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(1,
														false, false, option,shareUrl);
										} else {
											if (mActivityReference.get() instanceof CategoryWebActivity)
												((CategoryWebActivity) mActivityReference
														.get()).getAlamiSource(
														1, false, true, option,shareUrl);
											else if (mActivityReference.get() instanceof MyWebViewActivity)
												((MyWebViewActivity) mActivityReference
														.get()).getAlamiSource(1,
														false, true, option,shareUrl);
											else if (mActivityReference.get() instanceof GobuyOrPlayActivity)
												((GobuyOrPlayActivity) mActivityReference
														.get()).getAlamiSource(1,
														false, true, option,shareUrl);
										}
									}

								} else {
									shareUrl = "http://" + shareUrl;
									openUrl(option, shareUrl);
								}
							}
						}
					}
				} else if (uri.getAuthority().equals(AUTHORITY_RECORD)) {
					if (mActivityReference.get() != null) {
						// record and photo read getPathSegments() instead of splitting the decoded
						// string. The list therefore holds only path segments, so "style" and
						// "index" are searched without the scheme and authority in front.
						List<String> paramList = uri
								.getPathSegments();
						if (paramList != null) {
							// The value after "style" goes to record. The host must be a
							// CategoryWebActivity because the cast is unchecked.
							int styleIndex = paramList.indexOf("style");
							String style = paramList.get(styleIndex + 1);
							int sharebtn = paramList.indexOf("sharebtn");
							LogUtils.d(TAG, "style:" + style);
							((CategoryWebActivity) mActivityReference.get())
									.record(style);
						}
					}
				} else if (uri.getAuthority().equals(AUTHORITY_PHOTO)) {
					if (mActivityReference.get() != null) {
						List<String> paramList = uri
								.getPathSegments();
						if (paramList != null) {
							int indexIndex = paramList.indexOf("index");
							String index = paramList.get(indexIndex + 1);
							// 拍照

							if (mActivityReference.get() instanceof CategoryWebActivity)
								((CategoryWebActivity) mActivityReference
										.get()).takePhoto(index);
							// Logged for every host, even when the host is not a
							// CategoryWebActivity and no photo is taken.
							LogUtils.d(TAG, "indexValue:" + index);
						}
					}
				} else if (uri.getAuthority().equals(AUTHORITY_RECORD_END)) {
					// Precondition: the host is a CategoryWebActivity.
					if (mActivityReference.get() != null) {
						((CategoryWebActivity) mActivityReference.get())
								.endRecord();
					}
				} else if (uri.getAuthority().equals(AUTHORITY_CLOSE)) {
					// Under wideep-call, close finishes the host only for the last segments
					// "bottleclose" and "QZMclose". Any other value is ignored.
					if (uri.getLastPathSegment().equals("bottleclose")) {
						if (mActivityReference != null
								&& mActivityReference.get() != null) {
							mActivityReference.get().finish();
						}
					} else if (uri.getLastPathSegment().equals("QZMclose")) {
						if (mActivityReference != null
								&& mActivityReference.get() != null) {
							mActivityReference.get().finish();
						}
					}
				}else if(uri.getAuthority().equals(AUTHORITY_HSL)) {
					// Maps small, middle, big and select to openLanguage levels 1, 2, 3 and 0. The
					// host must be a GobuyOrPlayActivity.
					if (uri.getLastPathSegment().equals("small")) {
						((GobuyOrPlayActivity)mActivityReference.get()).openLanguage(1);
					}else if(uri.getLastPathSegment().equals("middle")) {
						((GobuyOrPlayActivity)mActivityReference.get()).openLanguage(2);
					}else if(uri.getLastPathSegment().equals("big")) {
						((GobuyOrPlayActivity)mActivityReference.get()).openLanguage(3);
					}else if(uri.getLastPathSegment().equals("select")) {
						((GobuyOrPlayActivity)mActivityReference.get()).openLanguage(0);
					}
				}
			} else {
				// Handles ordinary pages. A URL with no path, such as a bare host, has a null last
				// segment and goes straight to the plain load below.
				if (uri.getLastPathSegment() != null) {
					// A last segment of exactly "addphoto.php" is opened in a new
					// CategoryWebActivity instead of this view.
					if (uri.getLastPathSegment().equals("addphoto.php")) {
						if (mActivityReference != null
								&& mActivityReference.get() != null) {
							Intent intent = new Intent(mActivityReference.get(),
									CategoryWebActivity.class);
							// Request code 300 is how the host's onActivityResult recognises this
							// screen's result. actionbar_state false is passed as an extra to the
							// new screen.
							intent.putExtra("activity_url", url);
							intent.putExtra("actionbar_state", false);
							mActivityReference.get().startActivityForResult(
									intent, 300);
						}
					} else {
						// Loads in the same view and then tells the host that loading has started.
						// onPageFinished later passes false to webLoadVisible to undo the true
						// passed here.
						view.loadUrl(url);
						if (mActivityReference != null
								&& mActivityReference.get() != null) {
							// Uses exact getClass() equality, so subclasses of these activities
							// are not notified. The instanceof checks used for custom schemes do
							// match subclasses.
							if (mActivityReference.get().getClass() == EnergyCommentActivity.class) {
								((EnergyCommentActivity) mActivityReference
										.get()).webLoadFinish();
							}
							if (mActivityReference.get().getClass() == CategoryWebActivity.class) {
								((CategoryWebActivity) mActivityReference.get())
										.webLoadVisible(true);
							}
							if (mActivityReference.get().getClass() == MyWebViewActivity.class) {
								((MyWebViewActivity) mActivityReference.get())
										.webLoadVisible(true);
							}
						}
					}
				} else {
					// Same load and notification as the branch above, for URLs without a last path
					// segment.
					view.loadUrl(url);
					if (mActivityReference != null
							&& mActivityReference.get() != null) {
						if (mActivityReference.get().getClass() == EnergyCommentActivity.class) {
							((EnergyCommentActivity) mActivityReference.get())
									.webLoadFinish();
						}
						if (mActivityReference.get().getClass() == CategoryWebActivity.class) {
							((CategoryWebActivity) mActivityReference.get())
									.webLoadVisible(true);
						}
						if (mActivityReference.get().getClass() == MyWebViewActivity.class) {
							((MyWebViewActivity) mActivityReference.get())
									.webLoadVisible(true);
						}
					}
				}
			}
		}

		// Reached on every path, including when the host is gone, so the WebView never performs
		// the navigation itself.
		return true;
	}

	/**
	 * Acts on open type 1 (external viewer), 2 (new MyWebViewActivity) or 3 (reload in place). Any
	 * other value does nothing.
	 */
	private void openUrl(WebOpenOption option, String shareUrl) {
		// ACTION_VIEW hands the URL to whichever installed app handles it. The host stays open.
		if (option.getOpenType() == 1) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(shareUrl));
			mActivityReference.get().startActivity(intent);
		} else if (option.getOpenType() == 2) {
			// The extra key names must match what MyWebViewActivity reads: BAR_TYPE, SCREE_TYPE
			// and WEB_URL.
			Intent intent = new Intent(mActivityReference.get(),
					MyWebViewActivity.class);
			intent.putExtra("BAR_TYPE", option.getBarType());
			intent.putExtra("SCREE_TYPE", option.getScreenType());
			intent.putExtra("WEB_URL", shareUrl);
			mActivityReference.get().startActivity(intent);
			// Finishing right after starting the new screen replaces the current page instead of
			// stacking on top of it.
			mActivityReference.get().finish();
		} else if(option.getOpenType() == 3) {
			// Only hosts whose exact class is CategoryWebActivity or MyWebViewActivity reload.
			// They first show the loading state and then reload with the parsed bar and screen
			// types.
			if(mActivityReference != null && mActivityReference.get() != null) {
				if (mActivityReference.get().getClass() == EnergyCommentActivity.class) {
					((EnergyCommentActivity)mActivityReference.get()).webLoadFinish();
	
				}
				if (mActivityReference.get().getClass() == CategoryWebActivity.class) {
					((CategoryWebActivity) mActivityReference.get())
							.webLoadVisible(true);
					((CategoryWebActivity) mActivityReference.get())
							.reloadUrl(option.getBarType(), option.getScreenType(), shareUrl);
				}
				if (mActivityReference.get().getClass() == MyWebViewActivity.class) {
					((MyWebViewActivity) mActivityReference.get())
							.webLoadVisible(true);
					((MyWebViewActivity) mActivityReference.get())
							.reloadUrl(option.getBarType(), option.getScreenType(), shareUrl);
				}
			}
		}
	}

	/**
	 * Reads the login token and user id from PreferenceUtils, sends them with the game details,
	 * and ends with the host either finished, showing a dialog, or exiting the app.
	 */
	private void getCloseMsg(String gameType, String gameRecordId,
			String gameKey) {
		GetCloseMsgParam param = new GetCloseMsgParam();
		param.setToken(PreferenceUtils
				.getsInstance(mActivityReference.get()).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(
				mActivityReference.get()).getUserId());
		param.setType(gameType);
		param.setGameRecordId(gameRecordId);
		param.setGameKey(gameKey);
		// The listener runs later, on whatever thread RPCClient delivers on. The host may be gone
		// or finishing by then, which the first check handles.
		RPCClient.getInstance().getCloseMsg(param,
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int result, int requestCode,
							int requestId, final Object obj) {
						// A reply that arrives after the host is gone or finishing is dropped, so
						// no dialog is attached to a dead window.
						if (mActivityReference.get() != null
								&& !mActivityReference.get().isFinishing()) {
							// The reply is handled on the UI thread because it shows dialogs and
							// toasts and finishes the activity.
							mActivityReference.get().runOnUiThread(
									new Runnable() {

										@Override
										public void run() {
											final CommonResString res = (CommonResString) obj;
											if (res != null) {
												// In every branch that does not show a growth
												// dialog, the host is finished.
												if (res.getSuccess()) {
													GrouthData grouthData = res
															.getGrouthData();
													if (grouthData != null) {
														// A show type of 0 means no dialog, and the screen
														// closes at once in the else branch.
														if (grouthData
																.getShowType() != 0) {
															DialogSet.showGrowthDialog(
																	mActivityReference
																			.get(),
																	grouthData,
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// Closing the dialog also finishes the host, so the
																			// user leaves the page after acknowledging it.
																			dialog.dismiss();
																			mActivityReference
																					.get()
																					.finish();
																		}
																	});
															// Type 3 shows only a toast, so no button finishes the screen.
															if (grouthData.getShowType() == 3) {
																mActivityReference.get().finish();
															}
														} else {
															mActivityReference
																	.get()
																	.finish();
														}
													} else {
														mActivityReference.get().finish();
													}
												} else {
													// A failure with this specific error code shows a
													// toast from resources and then exits the whole app
													// through Util.exitAPP. Any other failure just
													// closes this screen.
													if(res.getErrorcode().equals("30002"))
													{
														ToastSet.ShowText(mActivityReference.get(), R.string.hint_has_other_login);
														Util.exitAPP(mActivityReference.get());
													}
													else
														mActivityReference.get().finish();
												}
											} else {
												// A null reply is treated as a network problem.
												// Util.isNetAvailable is called with the host, and
												// the screen still closes.
												Util.isNetAvailable(mActivityReference
														.get());
												mActivityReference.get()
														.finish();
											}
										}
									});
						}
					}
				});
	}

	/**
	 * This is the counterpart of the loading calls: it clears the loading state on the same exact
	 * classes that shouldOverrideUrlLoading and openUrl notify.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.d("weburl", url);
		// Matches exact classes with getClass(), like the load branch. Both CategoryWebActivity
		// and MyWebViewActivity receive false here, hiding the loading state they were given true
		// for.
		if (mActivityReference != null && mActivityReference.get() != null) {
			if (mActivityReference.get().getClass() == EnergyCommentActivity.class) {
				((EnergyCommentActivity) mActivityReference.get())
						.webLoadFinish();

			}
			if (mActivityReference.get().getClass() == CategoryWebActivity.class) {
				((CategoryWebActivity) mActivityReference.get())
						.webLoadVisible(false);
			}
			if (mActivityReference.get().getClass() == MyWebViewActivity.class) {
				((MyWebViewActivity) mActivityReference.get())
						.webLoadVisible(false);
			}
		}
		// super is called after the host updates, so base WebViewClient handling follows the
		// notifications.
		super.onPageFinished(view, url);
	}
}
