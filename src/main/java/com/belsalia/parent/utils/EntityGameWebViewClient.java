/*
 * Handles the URLs a game WebView asks to load, for an activity held only through a weak
 * reference. Links with the js-call scheme are dropped; wideep-call links are sent by authority
 * (skip, alert, openAR, black, webclose, close) to methods on AlamiGameWebActivity or
 * GameMainActivity; any other URL is loaded into the same view while a loading indicator is shown,
 * which onPageFinished hides again. The webclose path sends an RPC through getCloseMsg, and its
 * reply ends the screen, by a growth dialog, an app exit or a plain finish.
 */
package com.belsalia.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsalia.language.ui.GameMainActivity;
import com.belsalia.parent.R;
import com.belsalia.parent.data.GrouthData;
import com.belsalia.parent.params.GetCloseMsgParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.AlamiGameWebActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义WebViewClient
 */
public class EntityGameWebViewClient extends WebViewClient {

    /**
     * Weak, so the client does not keep a closed activity alive; every use calls get() again,
     * because the referent can be cleared at any time.
     */
    private WeakReference<Activity> mActivity;

    public EntityGameWebViewClient(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no activity left, returning true tells the WebView not to load the URL at all.
        if (mActivity == null || null == mActivity.get()) {
            return true;
        }
        Uri uri = Uri.parse(url);

        // Scheme is matched exactly and case-sensitively against the two custom schemes before any
        // ordinary loading happens.
        if(uri.getScheme().equals("js-call")){
            // js-call links are swallowed without loading
        }else if (uri.getScheme().equals("wideep-call")) {
            if (uri.getAuthority().equals("skip")) {
                // The whole URI string, after RPCClient.URLDecode, is searched for text markers,
                // not parsed into Uri path segments.
                String str = RPCClient.URLDecode(uri.toString());
                if (str.indexOf("/NewAlamiFile/") > -1) {
                    // The NewAlamiFile form only acts on an AlamiGameWebActivity; on any other
                    // activity the link is swallowed.
                    if (mActivity.get() instanceof AlamiGameWebActivity) {
                        String url_1 = RPCClient.URLDecode(uri.toString());
                        if (url_1 != null && url_1.length() > 0) {
                            try {
                                url_1.trim();
                                // 14 and 5 are the lengths of the markers "/NewAlamiFile/" and
                                // "/Doc/", so for "…/NewAlamiFile/abc/Doc/def/endurl" this gives
                                // "abc" and "def"; a missing marker makes substring throw, which
                                // the catch below logs.
                                String NewAlamiFile = url_1.substring(url_1.indexOf("/NewAlamiFile/") + 14, url_1.indexOf("/Doc/"));
                                String Doc = url_1.substring(url_1.indexOf("/Doc/") + 5, url_1.indexOf("/endurl"));
                                ((AlamiGameWebActivity) mActivity.get()).skipClass(NewAlamiFile, Doc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    String sturl = str.substring(str.indexOf("/starturl/") + 10, str.indexOf("/endurl"));
                    if (!Util.isStringEmpty(sturl)) {
                        view.loadUrl("http://" + sturl);
                    }
                }
            } else if (uri.getAuthority().equals("alert")) {
                if (mActivity.get() != null) {
                    String url_1 = RPCClient.URLDecode(uri.toString());
                    List<String> pathSegments = Arrays.asList(url_1.split("/"));
                    if (pathSegments != null) {
                        // msg
                        String message = "";
                        int indexOfJudge1 = pathSegments.indexOf("msg") + 1;
                        message = pathSegments.get(indexOfJudge1);
                        if (mActivity.get() instanceof AlamiGameWebActivity) {
                            ((AlamiGameWebActivity) mActivity.get()).alert(message);
                        }
                    }
                }
            } else if(uri.getAuthority().equals("openAR")){
                if (mActivity.get() instanceof AlamiGameWebActivity) {
                    String url_1 = RPCClient.URLDecode(uri.toString());
                    List<String> pathSegments = Arrays.asList(url_1.split("/"));
                    if (pathSegments != null) {
                        // class level
                        String type = "";
                        String level = "";
                        int indexOfJudge1 = pathSegments.indexOf("class") + 1;
                        // The range check leaves type or level empty when its key is missing or is
                        // the last piece, and the empty test then skips openAR.
                        if (indexOfJudge1 > 0 && indexOfJudge1 < pathSegments.size()) {
                            type = pathSegments.get(indexOfJudge1);
                        }
                        indexOfJudge1 = pathSegments.indexOf("level") + 1;
                        if (indexOfJudge1 > 0 && indexOfJudge1 < pathSegments.size()) {
                            level = pathSegments.get(indexOfJudge1);
                        }
                        // Both values must be present; level must also be a decimal integer, since
                        // Integer.valueOf parses it here.
                        if (!Util.isStringEmpty(type) && !Util.isStringEmpty(level)) {
                            ((AlamiGameWebActivity) mActivity.get()).openAR(type, Integer.valueOf(level));
                        }
                    }
                }
            }else if(uri.getAuthority().equals("black")){
                // Only GameMainActivity handles this authority, passing the last path segment of
                // the parsed Uri.
                if (mActivity.get() instanceof GameMainActivity) {
                    ((GameMainActivity) mActivity.get()).openHSL(uri.getLastPathSegment());
                }
            } else if (uri.getAuthority().equals("webclose")) {
                if (mActivity.get() != null) {

                    // The three keys are looked up by name, so their order in the link does not
                    // matter; note the key spelling "gamekey".
                    String url_1 = RPCClient.URLDecode(uri.toString());
                    List<String> pathSegments = Arrays.asList(url_1.split("/"));
                    if (pathSegments != null) {
                        String gameRecordId = "";
                        int indexOfJudge1 = pathSegments.indexOf("gameRecordId") + 1;
                        gameRecordId = pathSegments.get(indexOfJudge1);

                        String gameType = "";
                        indexOfJudge1 = pathSegments.indexOf("gameType") + 1;
                        gameType = pathSegments.get(indexOfJudge1);

                        String gameKey = "";
                        indexOfJudge1 = pathSegments.indexOf("gamekey") + 1;
                        gameKey = pathSegments.get(indexOfJudge1);

                        getCloseMsg(gameType, gameRecordId, gameKey);
                    }
                }
            } else if(uri.getAuthority().equals("close")){
                // GameMainActivity closes its web view itself; any other activity is finished.
                if (mActivity.get() instanceof GameMainActivity) {
                    ((GameMainActivity) mActivity.get()).closeWeb();
                } else {
                    mActivity.get().finish();
                }
            }
        } else {// 网页跳转
            // Ordinary links load into the same WebView rather than an external browser, and the
            // method still returns true because it has started the load itself.
            view.loadUrl(url);

            // Shows the loading indicator; onPageFinished below hides it.
            if (mActivity.get() instanceof AlamiGameWebActivity) {
                ((AlamiGameWebActivity) mActivity.get()).webLoadVisible(true);
            }
        }
        // Also returned for js-call links and unknown wideep-call authorities, so none of them is
        // ever loaded as a page.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Pairs with the webLoadVisible(true) call in shouldOverrideUrlLoading; other activity
        // types get no indicator call.
        if (mActivity != null && mActivity.get() != null && mActivity.get() instanceof AlamiGameWebActivity) {
            ((AlamiGameWebActivity) mActivity.get()).webLoadVisible(false);
        }

        super.onPageFinished(view, url);
    }

    /**
     * 获取闭屏信息
     * @param gameType
     * @param gameRecordId
     * @param gameKey
     */
    private void getCloseMsg(String gameType, String gameRecordId,String gameKey) {

        // Credentials come from the stored login token and user id; type, record id and key are
        // the values taken from the webclose link.
        GetCloseMsgParam params =new  GetCloseMsgParam();
        params.setToken(PreferenceUtils.getsInstance(mActivity.get()).getLoginToken());
        params.setUserId(PreferenceUtils.getsInstance(mActivity.get()).getUserId());

        params.setType(gameType);
        params.setGameRecordId(gameRecordId);
        params.setGameKey(gameKey);

        RPCClient.getInstance().getCloseMsg(params, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int requestMode, int code, int stepCode, final Object obj) {
                // The reply can arrive after the activity is gone or closing; it is then ignored.
                if (mActivity.get() == null || mActivity.get().isFinishing()) {
                    return;
                }
                // Moves to the UI thread before showing dialogs, toasts or finishing the activity.
                mActivity.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The reply object is expected to be a CommonResString; a null one is
                        // handled in the last branch.
                        CommonResString res = (CommonResString) obj;
                        if (res != null) {
                            if (res.getSuccess()) {

                                GrouthData data = res.getGrouthData();
                                if (data != null) {
                                    // A show type of 0 means no dialog, so the screen is finished
                                    // at once; otherwise finishing waits for the dialog button.
                                    if (data.getShowType() != 0) {

                                        DialogSet.showGrowthDialog(mActivity.get(), data, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                mActivity.get().finish();
                                            }
                                        });
                                        // Type 3 shows only a toast, so no button finishes the screen.
                                        if (data.getShowType() == 3) {
                                            mActivity.get().finish();
                                        }
                                    } else {
                                        mActivity.get().finish();
                                    }
                                } else {
                                    mActivity.get().finish();
                                }
                            } else {
                                // Error code "30002" shows the "other login" hint and exits the
                                // whole app instead of closing just this screen.
                                if (res.getErrorcode().equals("30002")) {

                                    ToastSet.ShowText(mActivity.get(), R.string.hint_has_other_login);
                                    Util.exitAPP(mActivity.get());
                                } else {
                                    mActivity.get().finish();
                                }

                            }
                        }else {
                            // Each branch either finishes the activity, now or from the dialog
                            // button, or calls Util.exitAPP, so the web screen never stays open
                            // after webclose.
                            Util.isNetAvailable(mActivity.get());
                            mActivity.get().finish();
                        }
                    }
                });
            }
        });
    }
}
