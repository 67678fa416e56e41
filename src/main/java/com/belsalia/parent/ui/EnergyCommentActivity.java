/*
 * Shows a comment detail page in a WebView and lets the user post comments or replies, switch the
 * comment between open and private, and share it. onCreate reads the comment identifiers and
 * openness from the launching Intent, loads the feedback page with them as query parameters, and
 * builds the settings and share popups. Clicks from the title bar and from both popups all go to
 * onClick. A reply is armed by doCommentItemClick, which stores mReplyId before onSend submits the
 * text. Openness changes update the UI first, and setSecret rolls them back if the server rejects
 * them. Server callbacks switch to the UI thread before touching views or fields.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.facekeyboard.FaceKeyboard;
import com.belsalia.parent.params.SetSecretParam;
import com.belsalia.parent.params.SubmitCommentParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.LogUtils;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.GifView;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 评论详情
 * 
 */
public class EnergyCommentActivity extends BaseActivity implements
        FaceKeyboard.OnEditClickListener, FaceKeyboard.OnSendListener {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final String TAG = EnergyCommentActivity.class
            .getSimpleName();
    private WebView mWebView;
    private WebAppInterface mWebInterface;
    private int categoryId;
    private int capacityId;
    private int level;
    private String commentId;

    private FaceKeyboard mFaceKeyboard;
    /**
     * Id of the item being replied to; null means the next send is a top-level comment on
     * commentId. Cleared when any comment or openness request returns.
     */
    private String mReplyId;
    private ImageView mImageSetting;

    private TextView mTextTitle;
    /**
     * Openness of the comment: 2 means private (secret title icon) and 1 means open. Defaults to 1
     * when the Intent omits it, and the settings popup toggles it before the server confirms.
     */
    private int mIsLocked;
    private PopupWindow mPopWindowSetting;
    private TextView mPopupLock;
    private TextView mPopupFriends;
    private TextView mPopupFriend;
    /**
     * When non-zero the openness controls are hidden; -1 also hides the comment keyboard.
     */
    private int mReletive;
    private ImageButton mButtonBack;
    private GifView mGifView;

    private IWXAPI mIWXAPI;

    // 分享需要用到
    private Share share;
    private PopupWindow mPopSelectShare;
    private View mPopupViewShare;
    private ImageView mImageWeixin;
    private ImageView mImageFriend;
    private ImageView mImageSina;
    private ImageView mImageQQ;
    private TextView mPopupCancel;
    private View mPopupMask;
    private View mPopupView;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields used below are assigned in findViews, so they must already be set when
        // super.onCreate returns; otherwise mWebView is null here.
        super.onCreate(savedInstanceState);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 启用支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebInterface = new WebAppInterface(this, mWebView);
        // Exposes mWebInterface to page scripts under the name Android. The same instance later
        // tells the page a comment was posted and is passed to the QQ share.
        mWebView.addJavascriptInterface(mWebInterface, "Android");
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new MyWebVIewClient(this));
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getIntExtra("categoryId", -1);
            capacityId = intent.getIntExtra("capacityId", -1);
            level = intent.getIntExtra("level", 1);
            commentId = intent.getStringExtra("commentId");
            mIsLocked = intent.getIntExtra("is_locked", 1);
            mReletive = intent.getIntExtra("reletive", 0);
            // Query built from the extras: for example categoryId 3, capacityId 7, level 2,
            // commentId c9 and is_locked 2 give
            // ?categoryId=3&capacityId=7&level=2&commentId=c9&userId=<user>&openness=2. A missing
            // commentId is concatenated as the text null.
            String url = "http://sample-host.example/parents/feedback/feedback.html?categoryId="
                    + categoryId + "&capacityId=" + capacityId + "&level="
                    + level + "&commentId=" + commentId + "&userId="
                    + PreferenceUtils.getsInstance(this).getUserId()
                    + "&openness=" + mIsLocked;

            LogUtils.d(TAG, url);
            mWebView.loadUrl(url);
            mTextTitle.setText(intent.getStringExtra("energy_name") + "发展值");
            // Only 2 gets the secret icon; any other value, including the default 1, shows the
            // open icon.
            if (mIsLocked == 2) {
                mTextTitle
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                this.getResources().getDrawable(
                                        R.drawable.setting_title_secret), null);
            } else {
                mTextTitle
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                this.getResources().getDrawable(
                                        R.drawable.setting_title_open), null);
            }
            // Runs after the icon was set so it can clear it again; it also hides the settings
            // button, so openness can't be changed from this screen.
            if (mReletive != 0) {
                mTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
                mImageSetting.setVisibility(View.GONE);
            }
            if (mReletive == -1) {
                mFaceKeyboard.setVisibility(View.GONE);
            }
        }

        // Must run after mIsLocked is read from the Intent, because initPopupWindow picks the lock
        // item's label and icon from it.
        initPopupWindow();
        initSharePopupWindow();

        // Built after the Intent is read so the share link carries the same categoryId, capacityId
        // and level as the page; if the Intent was null, these fields stay 0.
        shareTitle = "太赞了，"
                + PreferenceUtils.getsInstance(this).getChildName() + "的天赋居然是这样的！";
        shareContent = "";
        shareUrl = "www.sample-host.example/parents/feedback/TalentShare.html?categoryId="
                + categoryId
                + "&capacityId="
                + capacityId
                + "&level="
                + level
                + "&nickname="
                + PreferenceUtils.getsInstance(this).getChildName();

    }

    private void initSharePopupWindow() {
        // The mask is a view in the activity layout that is shown behind the share popup; it is
        // also the anchor passed to showAtLocation.
        mPopupMask = findViewById(R.id.popup_mask);
        mPopupViewShare = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_share, null, false);
        mImageWeixin = (ImageView) mPopupViewShare
                .findViewById(R.id.share_weixin);
        mImageFriend = (ImageView) mPopupViewShare
                .findViewById(R.id.share_friend);
        mImageSina = (ImageView) mPopupViewShare.findViewById(R.id.share_sina);
        mImageQQ = (ImageView) mPopupViewShare.findViewById(R.id.share_qq);
        mPopupCancel = (TextView) mPopupViewShare
                .findViewById(R.id.cancel_share);

        mImageWeixin.setOnClickListener(this);
        mImageFriend.setOnClickListener(this);
        mImageSina.setOnClickListener(this);
        mImageQQ.setOnClickListener(this);
        mPopupCancel.setOnClickListener(this);

        // Focusable, so the popup takes back presses. The semi-transparent background together
        // with setOutsideTouchable lets a touch outside dismiss it.
        mPopSelectShare = new PopupWindow(mPopupViewShare,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopSelectShare.setBackgroundDrawable(new ColorDrawable(
                0x55000000));
        // Hiding the mask here rather than in the cancel case covers every way the popup closes:
        // cancel, outside touch or back.
        mPopSelectShare.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);

            }
        });
        mPopSelectShare.setOutsideTouchable(true);
        mPopSelectShare.setAnimationStyle(R.style.AnimationBottomToTop);
    }

    /**
     * 选择回复鸣谢别人
     * 
     * @param replyId
     */
    public void doCommentItemClick(String replyId) {
        // Stored until onSend uses it; the keyboard opens so the user can type the reply right
        // away.
        this.mReplyId = replyId;
        mFaceKeyboard.showFaceBoard();

    }

    /**
     * 通知WebView加载完毕了
     */
    public void webLoadFinish() {

        // Hides the loading animation once the page reports it has finished; guarded in case
        // findViews found no such view.
        if (mGifView != null) {
            mGifView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fetched on every click, so the share helper is ready before any share case runs.
        share = Share.getsInstance(this);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                mPopWindowSetting.showAsDropDown(mImageSetting, 0, 0);
                break;
            case R.id.setting_share:
                // The share popup replaces the settings popup: it is shown at the bottom, the mask
                // is revealed behind it, and the settings popup is closed.
                mPopSelectShare.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                mPopWindowSetting.dismiss();
                break;
            case R.id.setting_private:
                // Flips openness before the server answers: 1 becomes 2 (private, and the popup
                // now offers making it public), and any other value becomes 1. setSecret then
                // sends the new value and restores the old one if the request fails.
                if (mIsLocked == 1) {
                    mPopupLock
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    this.getResources().getDrawable(
                                            R.drawable.setting_open), null,
                                    null, null);
                    mIsLocked = 2;
                    mPopupLock.setText("设置为公开");
                    mTextTitle
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    this.getResources().getDrawable(
                                            R.drawable.setting_title_secret),
                                    null);
                } else {
                    mPopupLock
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    this.getResources().getDrawable(
                                            R.drawable.setting_secret), null,
                                    null, null);
                    mIsLocked = 1;
                    mPopupLock.setText("设置为私密");
                    mTextTitle
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    this.getResources().getDrawable(
                                            R.drawable.setting_title_open),
                                    null);
                }

                setSecret();
                break;

            case R.id.share_weixin:

                // The first argument is the only difference between the two shareWeiXin calls.
                share.shareWeiXin(false, shareTitle, shareContent, shareUrl);
                break;
            case R.id.share_friend:

                share.shareWeiXin(true, shareTitle, shareContent, shareUrl);
                break;
            case R.id.share_sina:

                share.shareSina(this, shareTitle, shareContent, shareUrl);
                break;
            case R.id.share_qq:

                share.shareQQ(this, mWebInterface, shareTitle, shareContent,
                        shareUrl);
                break;

            case R.id.cancel_share:

                mPopSelectShare.dismiss();
                break;
            default:
                break;
        }
    }

    private void initPopupWindow() {
        mPopupView = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_actionbar_setting, null, false);
        mPopupLock = (TextView) mPopupView.findViewById(R.id.setting_private);
        mPopupFriends = (TextView) mPopupView.findViewById(R.id.setting_share);

        mPopupFriends.setOnClickListener(this);
        mPopupLock.setOnClickListener(this);

        // Fixed at 230 x 130 dp, converted to pixels for the device density, and dropped down
        // under the settings icon in onClick.
        mPopWindowSetting = new PopupWindow(mPopupView, Util.dp2px(this, 230),
                Util.dp2px(this, 130), true);
        mPopWindowSetting.setBackgroundDrawable(this.getResources()
                .getDrawable(R.drawable.setting_bg));
        mPopWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mPopWindowSetting.setOutsideTouchable(true);
        // The label offers the opposite of the current state: open (1) offers making the comment
        // private, and any other value offers making it public.
        if (mIsLocked == 1) {
            mPopupLock.setCompoundDrawablesWithIntrinsicBounds(this
                    .getResources().getDrawable(R.drawable.setting_secret),
                    null, null, null);
            mPopupLock.setText("设置为私密");
        } else {
            mPopupLock.setCompoundDrawablesWithIntrinsicBounds(this
                    .getResources().getDrawable(R.drawable.setting_open), null,
                    null, null);
            mPopupLock.setText("设置为公开");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_energy_comment;
    }

    @Override
    protected void findViews() {

        mWebView = (WebView) findViewById(R.id.comment_content);
        mFaceKeyboard = (FaceKeyboard) findViewById(R.id.comment_facekeyboard);
        mImageSetting = (ImageView) findViewById(R.id.setting);
        mTextTitle = (TextView) findViewById(R.id.title);
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mGifView = (GifView) findViewById(R.id.loading_gif);

        mImageSetting.setOnClickListener(this);
        mFaceKeyboard.setOnEditClickListener(this);
        mFaceKeyboard.setOnSendListener(this);
        mButtonBack.setOnClickListener(this);

        // Touching the page closes the face board. Returning false lets the WebView still handle
        // the touch for scrolling and clicks.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFaceKeyboard.hideFaceBoard();

                return false;
            }
        });
    }

    /**
     * Required by FaceKeyboard.OnEditClickListener; edit clicks need no handling here.
     */
    @Override
    public void onEditClick(int mode) {
    }

    @Override
    public void onSend(String commentContent) {
        // Empty input is ignored, so no request is sent and mReplyId stays set.
        if (!Util.isStringEmpty(commentContent)) {
            SubmitCommentParam param = new SubmitCommentParam();
            param.setContent(commentContent);
            param.setCommentId(commentId);
            param.setCommentType(1);
            // A stored mReplyId turns the submission into a reply to that item; otherwise it is a
            // comment on commentId itself.
            if (mReplyId == null) {
                param.setReply(false);
            } else {
                param.setReply(true);
                param.setReplyId(mReplyId);
            }

            param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
            param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
            RPCClient.getInstance().submitComment(param,
                    new RPCClient.OnRequestListener() {
                        @Override
                        public void onRequest(int result, int requestCode,
                                int requestId, final Object obj) {
                            // The callback may arrive after the screen has started finishing; in
                            // that case the result is dropped.
                            if (EnergyCommentActivity.this == null
                                    || EnergyCommentActivity.this.isFinishing()) {
                                return;
                            }
                            // The listener may be called off the main thread, so field and view
                            // updates are posted to it.
                            EnergyCommentActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Cleared whether or not the send succeeded, so the next send
                                    // is a plain comment unless another item is tapped.
                                    mReplyId = null;
                                    CommonResString res = (CommonResString)obj;
                                    if (res != null && res.getSuccess()) {
                                        // Only a successful response tells the page that a comment
                                        // was added.
                                        mWebInterface.hasComment();
                                    }
                                }
                            });

                        }
                    });

        }

    }

    private void showLockState() {
        // Refreshes both the popup lock item and the title icon from mIsLocked; used after a
        // rollback so both match the restored value.
        boolean locked = mIsLocked == 2;
        mPopupLock.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(
                locked ? R.drawable.setting_open : R.drawable.setting_secret), null, null, null);
        mPopupLock.setText(locked ? "设置为公开" : "设置为私密");
        mTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(
                locked ? R.drawable.setting_title_secret : R.drawable.setting_title_open), null);
    }

    private void setSecret() {
        SetSecretParam param = new SetSecretParam();
        param.setCommentId(commentId);
        // The value sent is captured so the callback can tell whether the user toggled again
        // before the answer arrived.
        final int openness = mIsLocked;
        param.setOpenness(mIsLocked);
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        RPCClient.getInstance().setSecret(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId,
                    final Object obj) {
                if (EnergyCommentActivity.this == null
                        || EnergyCommentActivity.this.isFinishing()) {
                    return;
                }
                EnergyCommentActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The openness callback also clears any pending reply target.
                        mReplyId = null;
                        CommonResString res = (CommonResString)obj;
                        // On success the new state is kept. On failure the toggle is undone only
                        // if mIsLocked still equals the value sent. For example, 1 toggled to 2
                        // and rejected resets to 1; if the user has already toggled back to 1,
                        // nothing changes.
                        if (res != null && res.getSuccess()) {
                        } else if (mIsLocked == openness) {
                            mIsLocked = openness == 2 ? 1 : 2;
                            showLockState();
                        }
                    }
                });

            }
        });
    }

}
