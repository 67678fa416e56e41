/*
 * Handles URLs loaded in a WebView hosted by a fragment held through a weak reference. Links with
 * the wideep-call scheme are sent by authority to WideepBottleFragment for sharing, recording,
 * ending a recording or taking a photo, then consumed; an addphoto.php page opens in
 * CategoryWebActivity; any other URL is left for the WebView to load. onPageFinished tells the
 * fragment when a page has finished loading. Each wideep-call branch casts the fragment to
 * WideepBottleFragment, so only that fragment type can take these links.
 */
package com.belsalia.parent.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.fragment.WideepBottleFragment;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义WebViewClient
 */
public class MyFragmentWebViewClient extends WebViewClient {

    private final static String TAG = MyFragmentWebViewClient.class.getSimpleName();

    /**
     * Authority names compared against uri.getAuthority() to choose the wideep-call action.
     */
    public final static String AUTHORITY_SHARE = "share";
    public final static String AUTHORITY_RECORD = "record";
    public final static String AUTHORITY_PHOTO = "photo";
    public final static String AUTHORITY_RECORD_END = "recordend";


    /**
     * Weak, so the client does not keep a removed fragment alive; every use calls get() again.
     */
    private WeakReference<Fragment> mFragmentReference;


    public MyFragmentWebViewClient(Fragment fragment) {
        mFragmentReference = new WeakReference(fragment);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Result for shouldOverrideUrlLoading: true keeps the WebView from loading the URL, false
        // lets it load normally.
        Boolean isLable = false;
        // With the fragment gone, returning true blocks the load.
        if(mFragmentReference.get() == null){
            return true;
        }
        Uri uri = Uri.parse(url);

        if (uri.getScheme().equals("wideep-call")) {

            //分享
            if (uri.getAuthority().equals(AUTHORITY_SHARE)) {

                if (mFragmentReference.get() != null) {
                    String url_1 = RPCClient.URLDecode(uri.toString());
                    // Splitting on "/" breaks the link into key and value pieces; a value is the
                    // piece after its key name.
                    List<String> pathSegments = Arrays.asList(url_1.split("/"));
                    if (pathSegments != null) {
                        //title
                        String title = "";
                        int indexOfJudge = pathSegments.indexOf("title") + 1;
                        title = pathSegments.get(indexOfJudge);
                        //description
                        String description = "";
                        // indexOf is case-sensitive, so the key must be written "Description" with
                        // a capital D.
                        String cruxOfTroubleKey = "Description";
                        indexOfJudge = pathSegments.indexOf(cruxOfTroubleKey) + 1;
                        description = pathSegments.get(indexOfJudge);
                        //shareurl
                        String shareUrl = "";
                        String linkUrlStart = "starturl";
                        String linkUrlEnd = "endurl";
                        // The share URL spans several pieces between "starturl" and "endurl": for
                        // [… "starturl", "host", "p", "endurl"] the loop appends "host/" and the
                        // last piece "p" is added after it, giving "host/p".
                        int indexOfLinkUrlStart = pathSegments.indexOf(linkUrlStart) + 1;
                        int indexOfLinkUrlEnd = pathSegments.indexOf(linkUrlEnd);
                        for (int index = indexOfLinkUrlStart; index < indexOfLinkUrlEnd - 1; index++) {
                            shareUrl += (pathSegments.get(index) + "/");
                        }
                        //防止最后一个加//
                        if (indexOfLinkUrlEnd > 0) {
                            shareUrl += pathSegments.get(indexOfLinkUrlEnd - 1);
                        }

                        //mediaUrl
                        String mediaUrl = "";
                        String mediaUrlStart = "imgurlstart";
                        String mediaUrlEnd = "imgurlend";
                        // Same rebuilding as the share URL, between the "imgurlstart" and
                        // "imgurlend" markers.
                        int indexOfMediaUrlStart = pathSegments.indexOf(mediaUrlStart) + 1;
                        int indexOfMediaUrlEnd = pathSegments.indexOf(mediaUrlEnd);
                        for (int index = indexOfMediaUrlStart; index < indexOfMediaUrlEnd - 1; index++) {
                            mediaUrl += (pathSegments.get(index) + "/");
                        }

                        if (indexOfMediaUrlEnd > 0) {
                            mediaUrl += pathSegments.get(indexOfMediaUrlEnd - 1);
                        }


                        if (mediaUrl != null && !mediaUrl.equals("")) {
                            mediaUrl = "http://" + mediaUrl;
                            LogUtils.d(TAG, "title:" + title
                                    + " discription:" + description
                                    + " shareUrl:" + shareUrl);
                            ((WideepBottleFragment) mFragmentReference.get()).share(title, description, shareUrl, mediaUrl);
                        } else {

                            ((WideepBottleFragment) mFragmentReference.get()).share(title, description, shareUrl);
                        }
                    }
                }
            }
            else if( uri.getAuthority().equals(AUTHORITY_RECORD)) {

                if (mFragmentReference.get() != null) {

                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments != null) {
                        //style
                        String style = "";
                        int indexOfJudge = pathSegments.indexOf("style") + 1;
                        style = pathSegments.get(indexOfJudge);

                        int indexOfHide = pathSegments.indexOf("sharebtn") + 1;

                        LogUtils.d(TAG, "style:" + style);

                        ((WideepBottleFragment) mFragmentReference.get()).record( style);
                    }
                }
            }
            else if( uri.getAuthority().equals(AUTHORITY_RECORD_END)) {

                if (mFragmentReference.get() != null) {
                    ((WideepBottleFragment) mFragmentReference.get()).endRecord();
                }
            }
            else if( uri.getAuthority().equals(AUTHORITY_PHOTO)) {

                if (mFragmentReference.get() != null) {

                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments != null) {
                        String indexValue = "";
                        // The value after the "index" segment is passed to takePhoto as a string.
                        int indexOfJudge = pathSegments.indexOf("index") + 1;
                        indexValue = pathSegments.get(indexOfJudge);
                        ((WideepBottleFragment) mFragmentReference.get()).takePhoto(indexValue);

                        LogUtils.d(TAG, "indexValue:" + indexValue );

                    }
                }
            }
            // Set for every wideep-call link, including unknown authorities, so none of them is
            // ever loaded as a page.
            isLable = true;
        } else {// 网页跳转
            // An addphoto.php page is opened in its own CategoryWebActivity instead of this
            // WebView, and the load here is cancelled.
            if ("addphoto.php".equals(uri.getLastPathSegment())
                    && mFragmentReference != null
                    && mFragmentReference.get() != null) {

                Intent intent = new Intent(mFragmentReference.get().getActivity(), CategoryWebActivity.class);
                intent.putExtra("activity_url", url);
                intent.putExtra("actionbar_state", false);

                mFragmentReference.get().startActivity(intent);

                return true;
            }

            // Returning false lets the WebView load the page itself.
            isLable = false;
        }
        return isLable;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // An exact class comparison, so a subclass of WideepBottleFragment is not notified, unlike
        // with instanceof.
        if ((mFragmentReference != null)
                && (mFragmentReference.get() != null)
                && (mFragmentReference.get().getClass() == WideepBottleFragment.class)) {
            ((WideepBottleFragment) mFragmentReference.get()).webLoadFinish();
        }

        super.onPageFinished(view, url);
    }
}
