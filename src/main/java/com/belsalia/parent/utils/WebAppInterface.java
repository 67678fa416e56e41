/*
 * Bridges a WebView page and its hosting Activity in both directions: methods marked
 * @JavascriptInterface are called by page script to pick an image, start recording or share, and
 * the other methods push results back by loading javascript: URLs that call named page functions.
 * The caller index passed to getImage or getRecord is kept in mFrom and sent back by sendImage, so
 * the page can tell which request a result answers. Both references are weak, so each outgoing
 * call needs the Activity and WebView still alive. String arguments pass through jsString before
 * being placed inside single-quoted script literals.
 */
package com.belsalia.parent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.ui.UploadActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebAppInterface {

    /**
     * Weak so the bridge does not keep a finished Activity or its WebView from being collected.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<WebView> mWebView;
    public final static String FROM_WHICH = "from_which";
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int PICK_IMAGE_REQUEST_CODE = 200;
    /**
     * Last caller index from the page, starting at 1; overwritten by each getImage or getRecord
     * call and read back by sendImage and getIndex.
     */
    private int mFrom = 1;

    public WebAppInterface(Activity activity,WebView webView) {
        mActivity = new WeakReference<>(activity);
        mWebView = new WeakReference<>(webView);
    }

    // javascript called
    //get image
    @JavascriptInterface
    public void getImage(int from) {
        // Does nothing if the Activity has already been collected.
        if(mActivity!=null&&mActivity.get()!=null) {
            mFrom = from;
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
            builder.setTitle("选择图片")
                    .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Gallery choice: starts the system image picker with
                            // PICK_IMAGE_REQUEST_CODE so the Activity's result handler can tell it
                            // apart from a camera result.
                            Intent i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            mActivity.get().startActivityForResult(i, PICK_IMAGE_REQUEST_CODE);
                        }
                    }).setNegativeButton("相机", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Camera choice: the photo always goes to the same IMG.jpg under
                    // BelsaliaApplication.BELSALIA_RECORD, so each capture overwrites the last;
                    // the URI is kept in UploadActivity.fileUri and also saved with setPhotoUri so
                    // it can be read back from preferences.
                    File file = new File(BelsaliaApplication.BELSALIA_RECORD, "IMG.jpg");
                    UploadActivity.fileUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, UploadActivity.fileUri);
                    PreferenceUtils.getsInstance((Context) mActivity.get()).setPhotoUri(UploadActivity.fileUri.toString());
                    mActivity.get().startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
                }
            });
            AlertDialog dialog = builder.create();
            // Only the buttons or the back key close the dialog; touching outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || " ./:-_".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Calls showGetImg with the path and the caller index saved by the last getImage or getRecord.
     */
    public void sendImage(String imagPath) {
        mWebView.get().loadUrl("javascript:showGetImg('" + jsString(imagPath) + "',"+"'"+mFrom+"')");
    }

    public void sendPhotoUrl(String imagePath,String index) {
        mWebView.get().loadUrl("javascript:getPhotoUrl('" + jsString(imagePath) + "','"+jsString(index)+"')");
    }

    public void stopAllVoice() {
        mWebView.get().loadUrl("javascript:stopAllvoice()");
    }

    /**
     * Requires the hosting Activity to be an UploadActivity; the index is stored before recording
     * starts so getIndex reports it afterwards.
     */
    @JavascriptInterface
    public void getRecord(int from) {
        mFrom = from;
        ((UploadActivity)mActivity.get()).getRecord();
    }

    @JavascriptInterface
    public void shareToWeixin(String shareText,String targetUrl,String imageUrl){
        ((UploadActivity)mActivity.get()).shareToWeixin(shareText,targetUrl,imageUrl);
    }

    public void sendRecord(String recordPath) {
        mWebView.get().loadUrl("javascript:showGetRecord('" + jsString(recordPath) + "')");
    }

    public void sendRecordUrl(String recordPath) {
        mWebView.get().loadUrl("javascript:getRecordUrl('" + jsString(recordPath) + "')");
    }


    public void shareSuccess(int shareIndex) {
        mWebView.get().loadUrl("javascript:sharesuccess(" +shareIndex+ ")");
    }

    public int getIndex(){
        return mFrom;
    }

    public void hasComment(){
        mWebView.get().loadUrl("javascript:showComment()");
    }
    public void refresh() {
            mWebView.get().loadUrl("javascript:refresh()");
        }

    public void haveVoice(){
        mWebView.get().loadUrl("javascript:haveVoice()");
    }

    public void noVoice(){
        mWebView.get().loadUrl("javascript:noVoice()");
    }

    public void pauseAnimation(){
        mWebView.get().loadUrl("javascript:pauseScene()");
    }
    public void resumeAnimation(){
        mWebView.get().loadUrl("javascript:resumeScene()");
    }

    /**
     * Turns the pieces returned by Util.paramDecompose into separate quoted arguments, e.g. [a, b]
     * gives audioEnded('a','b'); an empty list gives audioEnded('').
     */
    public void playComplete(String s){
        ArrayList<String> params = Util.paramDecompose(s);
        int total = params.size();
        if(total>=0){
            String js = "javascript:audioEnded('";
            for(int i=0;i<params.size();i++){
                js += jsString(params.get(i));
                if(i!=params.size()-1){
                    js+="','";
                }
            }
            js+="')";
            mWebView.get().loadUrl(js);
        }else{
            mWebView.get().loadUrl("javascript:audioEnded()");
        }
      }

    /**
     * The minute count is sent as a quoted string, not a number.
     */
    public void ARDone(int totalMinute){
        mWebView.get().loadUrl("javascript:ARDone('"+totalMinute+"')");
    }

    public void resumeTiming(){
        mWebView.get().loadUrl("javascript:starttmie()");
    }

    /**
     * The page function receives userId first and token second, the reverse of this method's
     * parameter order.
     */
    public void getParameter(String token, String userId) {
        mWebView.get().loadUrl("javascript:GetParameter('" + jsString(userId) + "'"+",'"+jsString(token)+"')");
    }

}
