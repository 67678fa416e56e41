/*
 * Settings screen whose buttons open other fragments in fragment_container, share a bundled image
 * to the WX timeline, or check for an app upgrade. checkUpgrade sends an RPC whose answer arrives
 * in onRequest. A non-null answer reveals the new-version hint and, when it carries a URL, the
 * download button. Pressing that button passes the URL to Util.downloadAPK and keeps the returned
 * id in mDownloadId. DownloadReceiver, registered in onCreateView and unregistered in onDestroy,
 * matches completion broadcasts against that id and opens the package installer on the downloaded
 * file.
 */
package com.belsalia.language.ui.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.UpgradeParam;
import com.belsalia.language.server.data.UpgradeRes;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.SnsUtils;
import com.belsalia.language.util.ToastUtil;
import com.belsalia.language.util.Util;
import com.belsalia.parent.R;
import com.belsalia.parent.sns.ShareDataManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SettingFragment extends Fragment implements View.OnClickListener, RPCClient.OnRequestListener {

    private View mRootView;

    /**
     * Lowest getWXAppSupportAPI value at which shareImageToFriends attempts a timeline share.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private ImageButton mButtonSetFinish;
    private Button mButtonVoice, mButtonFriend, mButtonGuide, mButtonShare;
    private Button mButtonFeedBack, mButtonVersion;
    private ImageView mImageViewVersion, mDownload;
    /**
     * Set from each upgrade response and read only when the download button is pressed; null or
     * empty means nothing to download.
     */
    private String mUrl;

    /**
     * Id returned by downloadAPK; DownloadReceiver ignores completions for any other id. It stays
     * 0 until a download starts.
     */
    private long mDownloadId;
    /**
     * Non-null exactly while registered, which keeps register and unregister from running twice.
     */
    private DownloadReceiver mDownloadReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_setting2, container, false);

        mButtonSetFinish = (ImageButton) mRootView.findViewById(R.id.setting_finish);
        mButtonVoice = (Button) mRootView.findViewById(R.id.setting_voice);
        mButtonFriend = (Button) mRootView.findViewById(R.id.setting_frend);
        mButtonGuide = (Button) mRootView.findViewById(R.id.setting_guide);
        mButtonShare = (Button) mRootView.findViewById(R.id.setting_share);
        mButtonFeedBack = (Button) mRootView.findViewById(R.id.setting_feedback);
        mButtonVersion = (Button) mRootView.findViewById(R.id.setting_version);
        mImageViewVersion = (ImageView) mRootView.findViewById(R.id.hint_version);
        // The ImageButton is held in an ImageView field; only its clicks and visibility are used.
        mDownload = (ImageButton) mRootView.findViewById(R.id.version_download);


        // All clicks go to onClick, which switches on the view id.
        mButtonSetFinish.setOnClickListener(this);
        mButtonVoice.setOnClickListener(this);
        mButtonFriend.setOnClickListener(this);
        mButtonGuide.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);
        mButtonFeedBack.setOnClickListener(this);
        mButtonVersion.setOnClickListener(this);
        mDownload.setOnClickListener(this);

        // ===========wexin api ======================
        mIWXAPI = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), ShareDataManager.WEIXIN_APP_ID(), false);
        // mIWXAPI is created and registered here, so shareImageToFriends depends on the view
        // having been created.
        mIWXAPI.registerApp(ShareDataManager.WEIXIN_APP_ID());

        // Registered with the view but unregistered in onDestroy; the null guard in
        // registerReceiver stops a recreated view from registering twice.
        registerReceiver();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Hides the loading dialog in case an upgrade response or download completion never
        // arrived.
        DialogUtils.hideLoadingDialog();
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_finish:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.setting_voice:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new MyRecordFragment()).addToBackStack(null).commit();
                break;
            case R.id.setting_frend:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new NearbyFragment()).addToBackStack(null).commit();
                break;
            case R.id.setting_guide:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new GuideFragment()).addToBackStack(null).commit();
                break;
            case R.id.setting_share:
                shareImageToFriends();
                break;
            case R.id.setting_version:
                checkUpgrade();
                break;
            case R.id.setting_feedback:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new FeedBackFragment()).addToBackStack(null).commit();
                break;
            case R.id.version_download:
                // Downloads only when the last upgrade response supplied a non-empty URL.
                if (mUrl != null && mUrl.length() != 0) {
                    download(mUrl);
                }
                break;
            default:
                break;
        }
        // Any click hides the hint and the download button, including the version click, which
        // shows them again only when its response succeeds.
        mImageViewVersion.setVisibility(View.INVISIBLE);
        mDownload.setVisibility(View.INVISIBLE);
    }

    private void download(String url) {
        mDownloadId = Util.downloadAPK(getActivity(), url, true);
    }

    private void checkUpgrade() {
        // The dialog stays up until onRequest, DownloadReceiver or onDestroy hides it.
        DialogUtils.showLoadingDialog(getActivity());

        UpgradeParam param = new UpgradeParam();
        param.setUid(PreferenceUtils.getsInstance(getActivity()).getLoginUid());
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        // The version code is sent as a decimal string, so code 12 becomes "12".
        param.setV("" + Util.getAppVersionCode(getActivity()));
        // The reply comes back through onRequest, with this fragment as the listener.
        RPCClient.getInstance().upgrade(param, this);
    }

    // ****************weixin share*********************

    private IWXAPI mIWXAPI;

    private void shareImageToFriends() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_share);
        // Shares only when WX is installed and supports the API. Otherwise the installed check
        // runs first, so a missing app shows the install toast rather than the version toast.
        if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
            int wxSdkVersion = mIWXAPI.getWXAppSupportAPI();
            if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                shareWeixin(bitmap, SendMessageToWX.Req.WXSceneTimeline);
            } else {
                ToastUtil.showBottom(getActivity(), R.string.save_share_weixin_timeline_not_support);
            }
        } else {
            if (!mIWXAPI.isWXAppInstalled()) {
                ToastUtil.showBottom(getActivity(), R.string.save_share_weixin_install);
            } else {
                if (!mIWXAPI.isWXAppSupportAPI()) {
                    ToastUtil.showBottom(getActivity(), R.string.save_share_weixin_version);
                }
            }
        }
    }

    /**
     * Does nothing when the bitmap is null, which decodeResource can return.
     */
    private void shareWeixin(Bitmap bitmap, int requestScene) {
        if (bitmap != null) {
            /**
             初始化一个WXImageObject对象
             */
            WXImageObject imageObj = new WXImageObject(bitmap);

            /**
             初始化一个WXMediaMessage对象
             */
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;

            /**
             设置缩略图
             */
            msg.thumbData = SnsUtils.getThumbData(bitmap);
            /**
             构造一个Req
             */
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = SnsUtils.buildTransaction("img");
            req.message = msg;

            // Only the timeline scene is set explicitly; any other requestScene leaves req.scene
            // at its SDK default.
            if (requestScene == SendMessageToWX.Req.WXSceneTimeline) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            // The send result is not checked here.
            mIWXAPI.sendReq(req);
        }
    }

    // ******************json http request callback*****************

    @Override
    public void onRequest(int result, int requestCode, int requestId, final Object obj) {
        // Only UPGRADE is handled. The result argument is not read; success depends only on
        // whether obj is non-null.
        switch (requestCode) {
            case RequestCode.UPGRADE:
                // The views are touched only after the work is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                        boolean succeed = false;
                        // A null response counts as failure and shows the request_failed toast.
                        UpgradeRes upgradeRes = (UpgradeRes) obj;
                        if (upgradeRes != null) {
                            succeed = true;
                            mImageViewVersion.setVisibility(View.VISIBLE);
                            mImageViewVersion.setBackgroundResource(R.drawable.set_dialog_new);
                            mUrl = upgradeRes.getData();
                            // The button appears only for a non-empty URL; for example, data of ""
                            // keeps it INVISIBLE.
                            mDownload.setVisibility(mUrl == null || mUrl.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                        if (!succeed) {
                            Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void registerReceiver() {
        // Idempotent: a second call while registered does nothing.
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new DownloadReceiver();
            // Listens on the activity for the system's download-complete broadcast.
            getActivity().registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void unregisterReceiver() {
        if (mDownloadReceiver != null) {
            // Clearing the field makes a repeated unregister a no-op.
            getActivity().unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    /**
     * As an inner class, it reads the enclosing fragment's mDownloadId on each broadcast.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        public DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the extra is missing, so such broadcasts match no started download.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Skips completions of downloads this fragment did not start.
            if (id == mDownloadId) {
                DialogUtils.hideLoadingDialog();
                installApp(id, context);
            }
        }

        public void installApp(long downLoadId, Context context) {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
            Cursor c = dm.query(query);
            try {
                // With no row for the id, it returns early; the finally block still closes the
                // cursor.
                if (!c.moveToFirst()) {
                    return;
                }
                // When the local URI is null, no file is available and no install intent is sent.
                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (uriString != null) {
                    Intent install = new Intent();
                    install.setAction(Intent.ACTION_VIEW);
                    install.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package-archive MIME type routes this view intent to the system
                    // installer.
                    install.setDataAndType(Uri.parse(uriString),
                            "application/vnd.android.package-archive");
                    context.startActivity(install);
                }
            } finally {
                // The cursor is closed on every path, including the early return.
                c.close();
            }
        }
    }
}
