/*
 * Hosts a web page in a WebView and serves as the native side for that page: picking or taking
 * photos, recording audio, uploading files and showing a share sheet. The page URL is built from
 * the fragment arguments plus the stored user id and token, and a WebAppInterface is exposed to it
 * under the name Android. Images flow from takePhoto through onActivityResult and makeFile into
 * compressImage, and recordings enter at OnFragmengFinish. Both then go through getUploadUrl and
 * uploadUserPhotoWork, which report the stored path back through the web interface. uploadFile,
 * isRecord and pictureIndex carry state between these asynchronous steps, so one upload should
 * finish before another starts.
 */
package com.belsalia.parent.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.ShareTypeConstants;
import com.belsalia.parent.res.GetServerRes;
import com.belsalia.parent.res.UploadWorkRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.server.RPCClient.OnRequestListener;
import com.belsalia.parent.sinaapi.SinaCallBackActivity;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MyFragmentWebViewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.GifView;
import com.belsalia.parent.wxapi.WXEntryActivity;
import com.belsalia.parent.wxapi.WXEntryActivity.ShareListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WideepBottleFragment extends BaseFragment implements OnClickListener {
    /**
     * Style values accepted by record: "1" shows the recorder as a full fragment and "0" adds it
     * without a view and starts recording at once.
     */
    public static final String RECORD_STYLE_1 = "1";
    public static final String RECORD_STYLE_0 = "0";
    private View                      mRootView;
    private WebView                   mWebView;
    private GifView                   mGifView;
    private WebAppInterface           mWebInterface;
    /**
     * File that the next upload sends: either the compressed image, the original image, or the
     * recorded m4a file.
     */
    private File                      uploadFile;
    private PopupWindow               mPopSelectPicture;
    private String                    mTitle;
    private ImageButton               mButtonBack;
    private TextView                  mTextTitle;
    private View                      mActionbar;
    public static final String        ACTIONBAR_STATE  = "actionbar_state";
    private String                    mActivityId;
    private String                    mWebUrl;
    private String                    uploadServerUrl;
    /**
     * Tag used by record's style "0" path; endRecord finds the recorder only through this tag.
     */
    public static final String        TAG_FRAGMENT     = "backgroudfragment";
    private TextView                  mPopupCancel;
    private ImageView                 mImageWeixin;
    private ImageView                 mImageFriend;
    private ImageView                 mImageSina;
    private ImageView                 mImageQQ;
    private View                      mPopupMask;
    private View                      mPopupView;
    private Share                     share;
    /**
     * Set to 1 to 4 by onClick according to the chosen share target.
     */
    private int                       shareType;
    private String                    shareContent;
    private String                    shareTitle;
    private String                    shareUrl;
    private String                    shareImgUrl;
    private Bitmap                    shareImg;
    public static final int           CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int           PICK_IMAGE_REQUEST_CODE    = 200;

    /**
     * Content URI that the camera writes into; the same value is also saved in preferences, and
     * onActivityResult reads it from there.
     */
    public static Uri                 fileUri;

    /**
     * Index passed by takePhoto and returned with the uploaded photo URL, so the page can tell
     * which picture slot the upload belongs to.
     */
    private String                    pictureIndex;

    /**
     * Selects the callback after an upload: true sends a recording URL, false sends a photo URL
     * with pictureIndex.
     */
    private boolean                   isRecord         = false;

    /**
     * Stores the arguments in a Bundle so that onCreate can read them again when the system
     * recreates the fragment.
     */
    public static WideepBottleFragment newInstance(String activityId, String webUrl) {
        WideepBottleFragment fragment = new WideepBottleFragment();
        Bundle args = new Bundle();
        args.putString("activity_id", activityId);
        args.putString("activity_url", webUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mActivityId = getArguments().getString("activity_id");
            mWebUrl = getArguments().getString("activity_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_wideep_bottle, container, false);
        mWebView = (WebView) mRootView.findViewById(R.id.webview);

        mGifView = (GifView) mRootView.findViewById(R.id.loading_gif);

        // 获取webView设置对象，这里需要加强JavaScript就必须设置true
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 这个是加强JavaScript的事件机制代码块
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebInterface = new WebAppInterface(getActivity(), mWebView);
        mWebView.addJavascriptInterface(mWebInterface, "Android");
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new MyFragmentWebViewClient(this));
        // 加载网页地址
        String fullUrl = mWebUrl + "?&" + "userid=" + PreferenceUtils.getsInstance(getActivity()).getUserId() + "&" + "token="
                  + PreferenceUtils.getsInstance(getActivity()).getLoginToken() + "&" + "activityId=" + mActivityId;
        mWebView.loadUrl(fullUrl);
        // Must run after mRootView is inflated, because it looks up the popup mask in the root
        // view.
        initPopupWindow();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reloaded every time the fragment resumes, including on return from the
        // camera, the gallery or a share activity.
        mWebView.reload();
    }

    /**
     * Hides the loading animation; the fragment is passed to MyFragmentWebViewClient, which can
     * reach this public method.
     */
    public void webLoadFinish() {
        if (mGifView != null) {
            mGifView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The Share instance is fetched on every click and kept in a field, so onActivityResult
        // can pass later results to it.
        share = Share.getsInstance(getActivity());
        switch (v.getId()) {
            case R.id.share_weixin:
                shareType = 1;
                // The listener is registered before the share call so that a successful share is
                // reported to the page with its target type.
                WXEntryActivity.setShareListener(new ShareListener() {

                    @Override
                    public void onShareSuccess() {
                        if (mWebInterface != null) {
                            mWebInterface.shareSuccess(ShareTypeConstants.WeiXin.getValue());
                        }

                    }
                });
                share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_friend:
                shareType = 2;
                WXEntryActivity.setShareListener(new ShareListener() {

                    @Override
                    public void onShareSuccess() {
                        if (mWebInterface != null) {
                            mWebInterface.shareSuccess(ShareTypeConstants.PengYou.getValue());
                        }
                    }
                });
                share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);

                break;
            case R.id.share_sina:
                shareType = 3;
                // Sina results come back through SinaCallBackActivity, so the web interface is
                // handed to it before the share starts.
                SinaCallBackActivity.setWebAppInterface(mWebInterface);
                share.shareSinaWithThumb(getActivity(), shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_qq:
                shareType = 4;
                // QQ gets the image URL instead of the loaded bitmap, and the web interface is
                // passed directly.
                share.shareQQ(getActivity(), mWebInterface, shareTitle, shareContent, shareUrl, shareImgUrl);
                break;
            case R.id.cancel_share:
                mPopSelectPicture.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化分享PopupWindow
     */
    private void initPopupWindow() {
        // The mask is a view in the fragment layout that dims the page while the popup is open;
        // onDismiss hides it again.
        mPopupMask = mRootView.findViewById(R.id.popup_mask);

        mPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_share, null, false);

        /**
         * 初始化PopupWindow View的控件
         */
        mImageWeixin = (ImageView) mPopupView.findViewById(R.id.share_weixin);
        mImageFriend = (ImageView) mPopupView.findViewById(R.id.share_friend);
        mImageSina = (ImageView) mPopupView.findViewById(R.id.share_sina);
        mImageQQ = (ImageView) mPopupView.findViewById(R.id.share_qq);
        mPopupCancel = (TextView) mPopupView.findViewById(R.id.cancel_share);
        mImageWeixin.setOnClickListener(this);
        mImageFriend.setOnClickListener(this);
        mImageSina.setOnClickListener(this);
        mImageQQ.setOnClickListener(this);
        mPopupCancel.setOnClickListener(this);
        // The last argument makes the popup focusable, so it takes touches and back presses while
        // it is open.
        mPopSelectPicture = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x55000000);
        // A background is set together with setOutsideTouchable below so that a touch outside the
        // popup dismisses it, and the dismiss listener then hides the mask.
        mPopSelectPicture.setBackgroundDrawable(dw);
        mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        // 设置允许在外点击消失
        mPopSelectPicture.setOutsideTouchable(true);

        mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
    }

    /**
     * 选择图片，来源分为拍照和相册
     */
    public void takePhoto(String index) {
        // Saved before the dialog opens, because the result arrives later in onActivityResult and
        // is sent back only after the upload.
        pictureIndex = index;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("选择图片").setPositiveButton("相册", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CODE);
            }
        }).setNegativeButton("相机", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Inserts an empty media store entry to get a URI for the camera to write to; the
                // URI is also saved in preferences.
                fileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
                PreferenceUtils.getsInstance(getActivity()).setPhotoUri(String.valueOf(fileUri));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        AlertDialog dialog = alertDialog.create();
        // Only touches outside the dialog are blocked from closing it; the dialog itself offers
        // the gallery and camera buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick supplies the image URI in the result intent.
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                Uri uri = data.getData();
                makeFile(uri);
            } else {
                ToastSet.ShowText(getActivity(), "从相册获取失败", 1);
            }
        }
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                // The capture result carries no data, so the URI is read back from preferences,
                // which keep it even if the process was restarted while the camera was open.
                Uri uri = Uri.parse(PreferenceUtils.getsInstance(getActivity()).getPhotoUri());
                makeFile(uri);
            } else {
                ToastSet.ShowText(getActivity(), "拍照失败", 1);
            }
        } else {
            if (share != null) {
                share.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPopupView is set in initPopupWindow right before the popup is created, so a non-null
        // view means there is a popup to dismiss.
        if (mPopupView != null) {
            mPopSelectPicture.dismiss();
        }

    }

    private void makeFile(Uri uri) {
        String imagePath = null;
        String scheme = uri.getScheme();
        // File URIs already hold the path; content URIs are resolved through the media DATA
        // column; any other scheme leaves imagePath null.
        if ("file".equals(scheme)) {
            imagePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            // content:// 开头的 Uri，从媒体库查询文件路径
            ContentResolver resolver = getActivity().getContentResolver();
            Cursor cursor = resolver.query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
                null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(0);
                }
                cursor.close();
            }
        }

        // A null path also results from an empty cursor or a failed query, and then no dialog is
        // shown and nothing is uploaded.
        if (imagePath == null) {
            ToastSet.ShowText(getActivity(), "从相册获取失败", 1);
            return;
        }
        compressImage(imagePath);

        DialogSet.showLoadingDialog(getActivity());

        // Cleared so that uploadUserPhotoWork sends the result as a photo URL with pictureIndex
        // rather than as a recording URL.
        isRecord = false;
        getUploadUrl();

    }

    private void compressImage(String imagePath) {
        Bitmap mBitmap = decodeFile(new File(imagePath));
        // When decoding fails, the original file is uploaded without compression.
        if (mBitmap == null) {
            uploadFile = new File(imagePath);
            return;
        }
        // 按比例压缩 图片
        float scale = Math.min(800.0f / mBitmap.getHeight(), 800.0f / mBitmap.getWidth());
        int h = Math.round(mBitmap.getHeight() * scale);
        int w = Math.round(mBitmap.getWidth() * scale);

        int quility = 70;
        mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, false);
        FileOutputStream out = null;
        try {
            // Every compressed image is written to the same path, so each call overwrites the
            // previous image.jpg.
            out = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/" + "image.jpg");
        } catch (Exception e) {
            // If the output file cannot be opened, the upload falls back to the original image.
            uploadFile = new File(imagePath);
            e.printStackTrace();
            return;
        }
        try {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quility, out);
            // uploadFile points at the compressed copy only after compress returns without
            // throwing.
            uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/" + "image.jpg");
        } catch (Exception e) {
            uploadFile = new File(imagePath);
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with a sample
     * size chosen from them. Errors are logged and null is returned, which compressImage handles
     * by falling back to the original file.
     */
    public Bitmap decodeFile(File picPath) {
        Bitmap mBitmap = null;
        FileInputStream in = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            in = new FileInputStream(picPath);
            BitmapFactory.decodeStream(in, null, opts);
            // The first decode consumes the stream, so it is closed here and a new one is opened
            // for the real decode.
            in.close();

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both 
            // height and width larger than the requested height and width. 
            opts.inSampleSize = calculateInSampleSize(opts, 800, 800);
            opts.inJustDecodeBounds = false;
            in = new FileInputStream(picPath);
            mBitmap = BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            Log.e("decodeFile", "" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mBitmap;
    }

    /**
     * Returns a power of two that keeps the sampled size above the requested size in both
     * dimensions. Example: a 3000-high, 4000-wide image with 800x800 gives halves 1500 and 2000.
     * The check 1500>800 and 2000>800 gives 2, then 750>800 fails, so the result is 2 and the
     * decode is 1500x2000. An image no larger than the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image 
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The loop needs both halved dimensions to be over the limit, so a long narrow image stops
        // as soon as its short side would drop below the limit.
        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Double inSampleSize while both halved dimensions stay larger than
            // the requested height and width.
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Null or any value other than the two styles does nothing. commitAllowingStateLoss lets the
     * transaction go through even after the activity state has been saved.
     */
    public void record(String style) {
        if (style != null) {
            if (style.equals(RECORD_STYLE_1)) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                RecordingFragment newFragment = new RecordingFragment();
                // Style "1" replaces the container content with the recorder and adds the change
                // to the back stack, so pressing back returns to this page. No tag is given, so
                // endRecord cannot find this recorder.
                ft.replace(R.id.fragment_container, newFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } else if (style.equals(RECORD_STYLE_0)) {
                RecordingFragment recordFragment = new RecordingFragment();
                getActivity().getSupportFragmentManager().beginTransaction().add(recordFragment, TAG_FRAGMENT)
                    .addToBackStack(null).commitAllowingStateLoss();
                // Runs the add at once so that findFragmentByTag on the next line returns the new
                // recorder instead of null.
                getActivity().getSupportFragmentManager().executePendingTransactions();
                ((RecordingFragment) (getActivity().getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT)))
                    .startRecord();
            }

        }

    }

    /**
     * Acts only when a recorder added with TAG_FRAGMENT exists; in any other case the call does
     * nothing.
     */
    public void endRecord() {
        if (getActivity().getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) != null) {
            ((RecordingFragment) (getActivity().getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT)))
                .endRecord();
        }
    }

    /**
     * Shows the popup at once and clears both image fields, so an image from an earlier share is
     * not reused.
     */
    public void share(String title, String descript, String shareUrl) {
        mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
        mPopupMask.setVisibility(View.VISIBLE);
        shareTitle = title;
        shareContent = descript;
        this.shareUrl = shareUrl;
        shareImgUrl = null;
        shareImg = null;
    }

    /**
     * The popup is shown only when the 100x100 image load completes or fails, so the bitmap is
     * ready before a target can be chosen. A cancelled load never shows the popup.
     */
    public void share(final String title, final String descript, final String shareUrl, final String shareImgUrl) {
        shareTitle = title;
        shareContent = descript;
        this.shareUrl = shareUrl;
        this.shareImgUrl = shareImgUrl;
        ImageSize targetSize = new ImageSize(100, 100);
        ImageLoader.getInstance().loadImage(shareImgUrl, targetSize, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                shareImg = null;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                shareImg = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * First step of every upload. The callback may come on another thread, so its work runs on the
     * UI thread and only while the activity is still alive.
     */
    private void getUploadUrl() {
        RPCClient.getInstance().getUploadServerUrl(new OnRequestListener() {

            @Override
            public void onRequest(int resultType, int ser, int retCode, final Object obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetServerRes res = (GetServerRes) obj;
                            if (res != null) {
                                if (res.isSuccess()) {
                                    String url = res.getServer();
                                    if (url != null) {
                                        uploadServerUrl = url;
                                        // The return leaves the loading dialog open, because
                                        // uploadUserPhotoWork hides it when the upload ends.
                                        uploadUserPhotoWork();
                                        return;
                                    }
                                }
                            } else {
                                // A null result means no response was received; a response that
                                // failed or had no server URL only closes the dialog, without a
                                // message.
                                Util.isNetAvailable(getActivity());
                            }
                            DialogSet.hideDialog();
                        }
                    });
                }
            }
        });

    }

    private void uploadUserPhotoWork() {
        // Uses the server URL saved by getUploadUrl and whatever uploadFile currently holds, so
        // both must be set before this runs.
        RPCClient.getInstance().uploadWork(uploadServerUrl, uploadFile, new OnRequestListener() {

            @Override
            public void onRequest(int resultType, int ser, int retCode, final Object obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogSet.hideDialog();
                            UploadWorkRes res = (UploadWorkRes) obj;
                            if (res != null && res.isSuccess()) {
                                String path = res.getPath();
                                if (!Util.isStringEmpty(path)) {
                                    // isRecord decides which web interface method gets the path;
                                    // an empty path is not sent, but the success toast still
                                    // shows.
                                    if (isRecord) {
                                        mWebInterface.sendRecordUrl(path);
                                    } else {
                                        mWebInterface.sendPhotoUrl(path, pictureIndex);
                                    }
                                }
                                ToastSet.ShowText(getActivity(), R.string.success_upload);
                            } else {
                                ToastSet.ShowText(getActivity(), R.string.fail_upload);

                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Entry point for uploading a recording. It expects the m4a file, named after the user id, to
     * already exist in the record folder, and it sends the file through the same server lookup and
     * upload steps that photos use.
     */
    public void OnFragmengFinish() {
        isRecord = true;
        DialogSet.showLoadingDialog(getActivity());
        uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/"
                              + PreferenceUtils.getsInstance(getActivity()).getUserId() + ".m4a");
        getUploadUrl();
    }

}
