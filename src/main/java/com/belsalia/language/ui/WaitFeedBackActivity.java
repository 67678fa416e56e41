/*
 * Shows professor feedback for the logged-in user, fetched on creation behind a loading dialog,
 * and lets the user rate that feedback, navigate away or share a screenshot. A single
 * onRequestListener handles both server replies and branches on the request code. GET_PROFESSOR
 * fills the text and reveals the share button, plus the rating panel unless a rating is already
 * stored; FEEDBACK hides the panel and stores the rated flag. The three rating buttons set
 * mElderFeed and then call ElderFeedBack, so the field must be set before that call. Sharing
 * captures the window through the drawing cache and, after app and version checks, sends it to the
 * timeline as an image.
 */
package com.belsalia.language.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.FeedbackParam;
import com.belsalia.language.server.data.FeedbackRes;
import com.belsalia.language.server.data.ProfessorFeedBackParam;
import com.belsalia.language.server.data.ProfessorFeedBackRes;
import com.belsalia.language.ui.fragment.NearbyFragment;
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

public class WaitFeedBackActivity extends BaseActivity {

    private ImageButton mButtonHome;
    private ImageButton mButtonNearBy;
    private ImageButton mButtonShare;
    private ImageButton mButtonSatisfied;
    private ImageButton mButtonOrdinary;
    private ImageButton mButtonUnSatisfied;
    private ImageView mImageBg;
    private View mLayoutFeel;
    private TextView mTextFeedBack;

    private boolean isFeedBack = false;
    /**
     * Text of the chosen rating. onClick takes it from a string resource just before ElderFeedBack
     * sends it.
     */
    private String mElderFeed;

    /**
     * Created and registered in onCreate. shareImageToFriends uses it to check the installed app
     * before sending.
     */
    private IWXAPI mIWXAPI;
    /**
     * Minimum API level that the installed app must report through getWXAppSupportAPI before a
     * timeline share is sent.
     */
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Shared by both requests. The method argument carries the request code that tells them apart,
     * and each branch posts its work to the UI thread because it changes views.
     */
    RPCClient.OnRequestListener onRequestListener = new RPCClient.OnRequestListener() {
        @Override
        public void onRequest(int errorCode, int method, int msgid, final Object obj) {
            switch (method) {
                case RequestCode.GET_PROFESSOR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is hidden whatever the outcome. On a null or unsuccessful
                            // reply, the views stay as they were laid out.
                            DialogUtils.hideLoadingDialog();
                            ProfessorFeedBackRes res = (ProfessorFeedBackRes) obj;
                            if (res != null && res.getSuccess()) {
                                mTextFeedBack.setVisibility(View.VISIBLE);
                                mButtonShare.setVisibility(View.VISIBLE);
                                // The rating panel is shown only if no rating was stored on an
                                // earlier visit.
                                if (!PreferenceUtils.getsInstance(WaitFeedBackActivity.this).getElderFeed()) {
                                    mLayoutFeel.setVisibility(View.VISIBLE);
                                }
                                mImageBg.setImageResource(R.drawable.bg_skill_feedback);
                                String data = res.getData();
                                mTextFeedBack.setText(data);
                            }
                        }
                    });
                    break;
                case RequestCode.FEEDBACK:

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FeedbackRes feedbackRes = (FeedbackRes) obj;
                            // A null response counts as failure.
                            boolean isSuccess = feedbackRes != null && feedbackRes.getSuccess();
                            if (isSuccess) {
                                mLayoutFeel.setVisibility(View.GONE);
                                // The stored flag keeps the rating panel hidden on later visits,
                                // both in onCreate and in the GET_PROFESSOR reply.
                                PreferenceUtils.getsInstance(getApplicationContext()).setElderFeed(true);
                                Toast.makeText(WaitFeedBackActivity.this, getString(R.string.egg_feed_commit_success),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WaitFeedBackActivity.this, getString(R.string.egg_feed_commit_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts before the panel check below. The reply checks the same preference
        // again before showing the panel, so both paths agree.
        professorFeedBack();

        if (PreferenceUtils.getsInstance(this).getElderFeed()) {
            mLayoutFeel.setVisibility(View.GONE);
        }

        // The same app ID from ShareDataManager both creates and registers the API handle.
        mIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), ShareDataManager.WEIXIN_APP_ID(), false);
        mIWXAPI.registerApp(ShareDataManager.WEIXIN_APP_ID());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading dialog in case the activity is destroyed before the GET_PROFESSOR
        // reply arrives.
        DialogUtils.hideLoadingDialog();
    }

    private void professorFeedBack() {
        DialogUtils.showLoadingDialog(this);
        ProfessorFeedBackParam param = new ProfessorFeedBackParam();
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        RPCClient.getInstance().getProfessorFeedBack(param, onRequestListener);
    }

    /**
     * Sends mElderFeed as the feedback content, with report type 1 plus the app version and device
     * details. The reply reaches onRequestListener under the FEEDBACK code.
     */
    private void ElderFeedBack() {
        FeedbackParam param = new FeedbackParam();
        param.setUserid(PreferenceUtils.getsInstance(this).getLoginUid());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setContent(mElderFeed);
        param.setVersion(Util.getAppVersion(this));
        param.setDevicetoken(Util.getDeviceVersion());
        param.setDeviceinfo(Util.getDeviceName());
        param.setReportType("1");

        RPCClient.getInstance().feedback(param, onRequestListener);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wait_feed_back;
    }

    @Override
    protected void findViews() {

        mButtonHome = (ImageButton) findViewById(R.id.wait_home);
        mButtonShare = (ImageButton) findViewById(R.id.wait_share);
        mButtonNearBy = (ImageButton) findViewById(R.id.wait_nearby);
        mImageBg = (ImageView) findViewById(R.id.wait_bg);
        mLayoutFeel = findViewById(R.id.elder_feel);
        mTextFeedBack = (TextView) findViewById(R.id.wait_feed_back_content);

        mButtonSatisfied = (ImageButton) findViewById(R.id.feel_satisfied);
        mButtonOrdinary = (ImageButton) findViewById(R.id.feel_ordinary);
        mButtonUnSatisfied = (ImageButton) findViewById(R.id.feel_unsatisfied);

        // This activity is the click listener for all six buttons, and onClick dispatches on the
        // view ID.
        mButtonHome.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);
        mButtonNearBy.setOnClickListener(this);
        mButtonSatisfied.setOnClickListener(this);
        mButtonOrdinary.setOnClickListener(this);
        mButtonUnSatisfied.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wait_home:
                finish();
                break;
            case R.id.wait_nearby:
                // Adds NearbyFragment to fragment_container on the back stack, so Back removes the
                // fragment instead of closing this screen.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new NearbyFragment()).addToBackStack(null)
                        .commit();
                break;
            case R.id.wait_share:
                shareImageToFriends();
                break;
            case R.id.feel_satisfied:
                mElderFeed = getString(R.string.egg_feed_satisfied);
                ElderFeedBack();
                break;
            case R.id.feel_ordinary:
                mElderFeed = getString(R.string.egg_feed_ordinary);
                ElderFeedBack();
                break;
            case R.id.feel_unsatisfied:
                mElderFeed = getString(R.string.egg_feed_unsatisfied);
                ElderFeedBack();
                break;
        }
    }

    public Bitmap takeScreenshot() {
        // Captures the whole window from the root view's drawing cache. The result can be null if
        // the cache cannot be built, and shareWeixin checks for that.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    private void shareImageToFriends() {
        Bitmap bitmap = takeScreenshot();
        // Shares only when the app is installed, supports the API and reports at least
        // TIMELINE_SUPPORTED_VERSION. Otherwise a bottom toast names the failed check.
        if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
            if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                shareWeixin(bitmap, SendMessageToWX.Req.WXSceneTimeline);
            } else {
                ToastUtil.showBottom(this, R.string.save_share_weixin_timeline_not_support);
            }
        } else {
            // Reached when the app is missing or lacks API support. The missing-app message takes
            // precedence when both checks fail.
            if (!mIWXAPI.isWXAppInstalled()) {
                ToastUtil.showBottom(this, R.string.save_share_weixin_install);
            } else if (!mIWXAPI.isWXAppSupportAPI()) {
                ToastUtil.showBottom(this, R.string.save_share_weixin_version);
            }
        }
    }

    private void shareWeixin(Bitmap localBitmap, int nReqSence) {
        // A null screenshot sends nothing and shows no message.
        if (localBitmap != null) {
            WXImageObject localWXWebpageObject = new WXImageObject(localBitmap);

            final WXMediaMessage localWXMediaMessage = new WXMediaMessage();
            localWXMediaMessage.mediaObject = localWXWebpageObject;
            // The full bitmap is the image payload, and a thumbnail that SnsUtils builds from it
            // goes in thumbData.
            localWXMediaMessage.thumbData = SnsUtils.getThumbData(localBitmap);

            final SendMessageToWX.Req localReq = new SendMessageToWX.Req();
            localReq.transaction = SnsUtils.buildTransaction("img");
            localReq.message = localWXMediaMessage;
            // The scene is set only for the timeline value. Any other value leaves the request's
            // default scene in place.
            if (nReqSence == SendMessageToWX.Req.WXSceneTimeline) {
                localReq.scene = nReqSence;
            }
            mIWXAPI.sendReq(localReq);
        }
    }


}
