/*
 * Shows an event page in a WebView, with a strip of three other users' works that can be paged
 * through. onCreate reads the event url, name, id and ended flag from the Intent, loads the page
 * and requests the first page of works. onClick opens the upload screen, advances the works page,
 * or opens a tapped work in ImageScaleActivity. The works list is replaced by getOtherWorks and
 * read by onClick, and mCurrentPage carries the page index between requests.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.OtherStudentWorkData;
import com.belsalia.parent.modle.OtherStudentWork;
import com.belsalia.parent.params.OtherStudentWorkParam;
import com.belsalia.parent.res.OtherStudentWordRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.RatioImageView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;

/**
 * 活动页
 * 
 */
public class EventActivity extends BaseActivity {
    private ImageButton mButtonBack;
    private TextView mTextActionbarTitle;
    private WebView mWebView;
    private WebAppInterface mWebInterface;
    private ImageView mTextChange;
    private RatioImageView mImageFirst;
    private RatioImageView mImageSecond;
    private RatioImageView mImageThird;
    private TextView mTextTitleFirst;
    private TextView mTextTitleSecond;
    private TextView mTextTitleThird;
    private Button mButtonJoin;
    private IWXAPI mIWXAPI;
    private String mWebUrl;
    private String mTitle;
    private String actId;
    private File uploadFhoto;
    /**
     * 1-based page of other works; the change button advances it, and the page index returned by
     * the server overwrites it.
     */
    private int mCurrentPage = 1;
    /**
     * Works currently shown; starts empty, so image taps before the first response do nothing.
     */
    private ArrayList<OtherStudentWork> others = new ArrayList<OtherStudentWork>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWebUrl = intent.getStringExtra("activity_url");
            mTitle = intent.getStringExtra("activity_name");
            actId = intent.getStringExtra("activity_id");
            // Defaults to true, so the join button is made visible only when the extra is
            // explicitly false.
            boolean isEnd = intent.getBooleanExtra("activity_end", true);
            if (!isEnd) {
                mButtonJoin.setVisibility(View.VISIBLE);
            }
            mTextActionbarTitle.setText(mTitle);
            // The page's WebViewClient also receives the event id and title.
            mWebView.setWebViewClient(new MyWebVIewClient(this, actId, mTitle));
            mWebView.loadUrl(mWebUrl);

        }
        // Runs even without an Intent, in which case actId is null.
        getOtherWorks();

    }

    private void getOtherWorks() {
        OtherStudentWorkParam param = new OtherStudentWorkParam();
        param.setActId(actId);
        param.setPageIndex(mCurrentPage);
        param.setUserId(PreferenceUtils.getsInstance(EventActivity.this)
                .getUserId());
        param.setToken(PreferenceUtils.getsInstance(EventActivity.this)
                .getLoginToken());
        // Three per page, matching the three image slots.
        param.setPageSize(3);
        RPCClient.getInstance().getOtherWorks(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId,
                    final Object obj) {
                if (EventActivity.this == null
                        || EventActivity.this.isFinishing()) {
                    return;
                }
                EventActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Restores the normal icon that onClick switched to pressed; this happens
                        // for any response, including failure.
                        mTextChange.setBackgroundResource(R.drawable.exchange_nor);
                        OtherStudentWordRes res = (OtherStudentWordRes) obj;
                        if (res != null) {
                            if (res.getSuccess()) {
                                OtherStudentWorkData otherData = res.getData();
                                if (otherData != null) {
                                    // The server's page index becomes the base for the next
                                    // increment, so if the server answers with a different page
                                    // than requested, the counter follows it.
                                    mCurrentPage = otherData.getPageIndex();
                                    ArrayList<OtherStudentWork> works = otherData.getUserWorks();
                                    // Slots are refreshed only when at least three works arrive. A
                                    // shorter page leaves the previous works and images in place,
                                    // and of a longer list only the first three are shown.
                                    if (works != null && works.size() >= 3) {
                                        others = works;
                                        ImageLoaderUtil.loadBitmap(others
                                                .get(0).getFinishedImage(),
                                                mImageFirst,
                                                R.drawable.default_others_art);
                                        mTextTitleFirst.setText(others.get(0)
                                                .getNickName());
                                        ImageLoaderUtil.loadBitmap(others
                                                .get(1).getFinishedImage(),
                                                mImageSecond,
                                                R.drawable.default_others_art);
                                        mTextTitleSecond.setText(others.get(1)
                                                .getNickName());
                                        ImageLoaderUtil.loadBitmap(others
                                                .get(2).getFinishedImage(),
                                                mImageThird,
                                                R.drawable.default_others_art);
                                        mTextTitleThird.setText(others.get(2)
                                                .getNickName());
                                    }
                                }

                            }
                        } else {
                            // A null response leads to a network availability check.
                            Util.isNetAvailable(getApplicationContext());
                        }

                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Base upload page; join appends the event id, so actId 42 gives ?activityid=42.
        String postUrl = "http://sample-host.example/parents/activity/upload.html";
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.join_activity:
                Intent join = new Intent(this, UploadActivity.class);
                postUrl = postUrl + "?activityid=" + actId;
                join.putExtra("link_url", postUrl);
                join.putExtra("activity_name", mTitle);
                join.putExtra("activity_id", actId);
                startActivity(join);
                break;
            case R.id.others_change:
                mTextChange.setBackgroundResource(R.drawable.exchange_pre);
                // Increments before requesting; the response may then overwrite the counter with
                // the server's index.
                mCurrentPage++;
                getOtherWorks();
                break;
            case R.id.others_img_1:
                // Each image tap is guarded by the list size, so a slot opens only when a work
                // exists at that index.
                if (others.size() > 0) {
                    Intent firstImg = new Intent(this, ImageScaleActivity.class);
                    firstImg.putExtra("image_url", others.get(0)
                            .getFinishedImage());
                    startActivity(firstImg);
                }
                break;
            case R.id.others_img_2:
                if (others.size() > 1) {
                    Intent secondImg = new Intent(this, ImageScaleActivity.class);
                    secondImg.putExtra("image_url", others.get(1)
                            .getFinishedImage());
                    startActivity(secondImg);
                }
                break;
            case R.id.others_img_3:
                if (others.size() > 2) {
                    Intent thirdImg = new Intent(this, ImageScaleActivity.class);
                    thirdImg.putExtra("image_url", others.get(2)
                            .getFinishedImage());
                    startActivity(thirdImg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the activity goes away; its child views are detached first.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_event;
    }

    @Override
    protected void findViews() {
        mTextActionbarTitle = (TextView) super.findViewById(R.id.title);
        mButtonBack = (ImageButton) findViewById(R.id.back);
        mWebView = (WebView) findViewById(R.id.web_activity);
        mTextChange = (ImageView) findViewById(R.id.others_change);
        mImageFirst = (RatioImageView) findViewById(R.id.others_img_1);
        mImageSecond = (RatioImageView) findViewById(R.id.others_img_2);
        mImageThird = (RatioImageView) findViewById(R.id.others_img_3);
        mTextTitleFirst = (TextView) findViewById(R.id.others_img_text_1);
        mTextTitleSecond = (TextView) findViewById(R.id.others_img_text_2);
        mTextTitleThird = (TextView) findViewById(R.id.others_img_text_3);
        mButtonJoin = (Button) findViewById(R.id.join_activity);
        // The activity handles clicks for all these views, and onClick dispatches them by view id.
        mButtonBack.setOnClickListener(this);
        mTextChange.setOnClickListener(this);
        mImageFirst.setOnClickListener(this);
        mImageSecond.setOnClickListener(this);
        mImageThird.setOnClickListener(this);
        mButtonJoin.setOnClickListener(this);
    }
}
