/*
 * Displays one award, fetched from the server by activity id, and lets the user play its audio or
 * share it. onCreateView finds the views, starts the asynchronous getShowAward request and builds
 * the share popup; when the response arrives on the UI thread it fills the title, image and text
 * and stores the audio URL and share fields. A single onClick handles close, opening the popup and
 * each share target, creating the Share helper on every click. The host must forward onNewIntent,
 * and activity results reach onActivityResult, so Share can finish third-party flows; Weibo share
 * results come back through onResponse as toasts.
 */
package com.belsalia.parent.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.parent.R;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.modle.ShowAward;
import com.belsalia.parent.params.ShowAwardParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShowAwardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShowAwardFragment extends Fragment implements View.OnClickListener, IWeiboHandler.Response {

    private ImageView mImageArt;
    private ImageView mImageWeixin;
    private ImageView mImageFriend;
    private ImageView mImageSina;
    private ImageView mImageQQ;
    private TextView mPopupCancel;
    private PopupWindow mPopSelectPicture;
    private View mPopupMask;
    private Button mButtonPlay;
    private MediaController mMediaController;
    private Button mDialogClose;
    /**
     * Null until the award response arrives, so the play button passes whatever value is here at
     * tap time.
     */
    private String mAudioUrl;
    private TextView mTextAwardContent;

    /**
     * Argument key under which newInstance stores the activity id.
     */
    public static final String ACT_ID = "act_id";

    /**
     * Sent in the award request and appended to the share URL; stays null if the fragment was
     * built without arguments.
     */
    private String actId;
    private TextView mTextTitle;
    private String shareKey;

    /**
     * Assigned on each onClick; null until the first click, which is why onNewIntent and
     * onActivityResult check it.
     */
    private Share share;
    private View mPopupView;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private Button mButtonShare;
    private View mRootView;

    private OnFragmentInteractionListener mListener;

    /**
     * Creates the fragment with the activity id stored in its arguments so onCreate can read it
     * back.
     */
    public static ShowAwardFragment newInstance(String actId) {
        ShowAwardFragment fragment = new ShowAwardFragment();
        Bundle args = new Bundle();
        args.putString(ACT_ID, actId);
        fragment.setArguments(args);
        return fragment;
    }

    public ShowAwardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actId = getArguments().getString(ACT_ID);
        }
    }

    /**
     * View lookups must come before getShowAward because its callback writes into them, and
     * initPopupWindow must run before any share tap since onClick uses the popup and its mask.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_show_award, container,
                false);
        mTextTitle = (TextView) mRootView.findViewById(R.id.show_title);
        mImageArt = (ImageView) mRootView.findViewById(R.id.art_pic);
        mButtonPlay = (Button) mRootView.findViewById(R.id.product_play);
        mTextAwardContent = (TextView) mRootView.findViewById(R.id.award_content);

        mMediaController = MediaController.getsInstance(getActivity());
        mDialogClose = (Button) mRootView.findViewById(R.id.dialog_close);
        mDialogClose.setOnClickListener(this);

        mButtonShare = (Button) mRootView.findViewById(R.id.bt_share);
        mButtonShare.setOnClickListener(this);

        mButtonPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMediaController.startPlayingAsy(mAudioUrl);
            }
        });
        getShowAward();
        initPopupWindow();
        return mRootView;
    }

    /**
     * mPopupView is set in initPopupWindow just before the window is built, so this guard means
     * the popup exists and it is dismissed instead of outliving the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPopupView != null) {
            mPopSelectPicture.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched before the switch so share is ready for any later onNewIntent or
        // onActivityResult forwarding.
        share = Share.getsInstance(getActivity());
        switch (v.getId()) {
            case R.id.dialog_close: {
                // Stops through the shared MediaController and then pops this fragment off the
                // back stack.
                mMediaController.stopRecording();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case R.id.bt_share: {
                // Shows the popup at the bottom edge anchored to the mask view, and shows the
                // mask; the dismiss listener hides it again.
                mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                break;
            }
            // share_weixin and share_friend call the same method and differ only in the boolean,
            // false here and true below.
            case R.id.share_weixin: {
                share.shareWeiXin(false, mShareTitle, mShareContent, mShareUrl);
                break;
            }
            case R.id.share_friend: {
                share.shareWeiXin(true, mShareTitle, mShareContent, mShareUrl);
                break;
            }
            // The Sina and QQ paths take the activity as an extra first argument.
            case R.id.share_sina: {
                share.shareSina(getActivity(), mShareTitle, mShareContent, mShareUrl);
                break;
            }
            case R.id.share_qq: {
                share.shareQQ(getActivity(), mShareTitle, mShareContent, mShareUrl);
                break;
            }
            // Dismissing here also fires the dismiss listener, which hides the mask.
            case R.id.cancel_share: {
                mPopSelectPicture.dismiss();
                break;
            }
        }
    }

    /**
     * Fragment has no onNewIntent callback, so the host activity must call this; passing this as
     * the IWeiboHandler.Response routes the result to onResponse.
     */
    public void onNewIntent(Intent intent) {
        if (share != null) {
            share.onNewIntent(intent, this);
        }
    }

    /**
     * Forwards results to Share only after it has been created by a click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 设置PopWindow
     */
    private void initPopupWindow() {
        mPopupMask = mRootView.findViewById(R.id.popup_mask);
        // Inflated with no parent because the content lives in the separate PopupWindow, not in
        // this fragment's layout.
        mPopupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_share, null, false);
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

        // Full width and wrap height; the true argument makes the window focusable so it takes
        // touches and the back key.
        mPopSelectPicture = new PopupWindow(mPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Gives the window a semi-transparent dark background; a non-null background together with
        // setOutsideTouchable lets a touch outside close it.
        mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        mPopSelectPicture.setOutsideTouchable(true);
        mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground.
        mMediaController.stopPlaying();
    }

    /**
     * Forwards the URI only when a listener is present; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Allows an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Sends the stored token, user id and activity id; the callback may arrive on another thread,
     * so it quits if the activity is gone or finishing and otherwise moves to the UI thread.
     */
    private void getShowAward() {
        ShowAwardParam param = new ShowAwardParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setActId(actId);
        RPCClient.getInstance().getShowAward(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId,
                                  final Object obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Unchecked cast: the response object is assumed to be a Res of ShowAward;
                        // a null response is ignored.
                        Res<ShowAward> res = (Res<ShowAward>) obj;
                        if (res != null) {
                            if (res.getSuccess()) {
                                ShowAward showAward = res.getData();
                                if (showAward != null) {
                                    // The title comes from the awart_title format string with the
                                    // nickname inserted.
                                    mTextTitle.setText(String.format(getString(R.string.awart_title), showAward.getNickName()));
                                    ImageLoaderUtil.loadBitmap(showAward.getImgUrl(), mImageArt);
                                    mAudioUrl = showAward.getAudioUrl();
                                    mTextAwardContent.setText(showAward.getAwardText());

                                    shareKey = showAward.getSharedKey();
                                    mShareTitle = showAward.getShareTitle();
                                    mShareContent = showAward.getShareContent();
                                    // For a shared URL S, user id 42 and act id 7 this gives
                                    // S?&userid=42&activityId=7.
                                    mShareUrl = showAward.getSharedUrl() + "?&userid=" + PreferenceUtils.getsInstance(getActivity()).getUserId() + "&activityId=" + actId;


                                }
                            } else {
                                // Error code 30002 shows the hint_has_other_login message and
                                // exits the app; other failure codes are ignored.
                                if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the Weibo share result code to a toast; the failure toast appends errMsg, and any other
     * code shows nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
                ToastSet.ShowText(getActivity(), R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG);
                break;
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
                ToastSet.ShowText(getActivity(), R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG);
                break;
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_FAIL:
                ToastSet.ShowText(getActivity(), getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }
}
