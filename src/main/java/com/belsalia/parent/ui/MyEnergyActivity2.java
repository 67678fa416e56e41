/*
 * Shows the energy items of one category, picked by the CATEGORY_TYPE extra, in a grid, with a
 * progress bar, a description and a strip of recommended games. Each onResume fetches the category
 * data through RPCClient and fills the views on the UI thread. That response also fills
 * mClassType, which the teacher-feedback click needs, and mAlamiParam, which the in-app game
 * launcher needs. Item clicks pick a target screen from the category and the item's state. The
 * game launcher opens a cached game directory or downloads it first, with a cancelable progress
 * dialog that stays in step with the downloader through the shared downloader and ok fields.
 */
package com.belsalia.parent.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.adapter.CommonToyAdapter;
import com.belsalia.parent.adapter.EnergyAdapter;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.GetEnergyData;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.modle.Energy;
import com.belsalia.parent.params.GetCategoryEnergyParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.AnimateProgressBar;
import com.belsalia.parent.widgets.NoScrollGridView;
import com.belsalia.parent.widgets.SpaceItemDecoration;

import java.io.File;

public class MyEnergyActivity2 extends BaseActivity{

    /**
     * Intent extra keys. CATEGORY_TYPE is read in onCreate, and the next six are the keys under
     * which an item's details are passed to EnergyCommentActivity.
     */
    public final static String CATEGORY_TYPE = "category_type";
    public final static String CATEGORY_ID = "categoryId";
    public final static String CAPACITY_ID = "capacityId";
    public final static String LEVEL = "level";
    public final static String COMMENT_ID = "commentId";
    public final static String IS_LOCKED = "is_locked";
    public final static String ENERGY_NAME = "energy_name";
    public final static String RELETIVE = "reletive";

    public final static int SELF = 0;
    public final static int FRIEND = 1;
    public final static int NO_FRIEND = -1;

    public final static int UNLOCK = 1;
    public final static int LOCKED = 2;

    private TextView mTitle;
    private NoScrollGridView mGridView;
    private EnergyAdapter mAdapter;
    private TextView mEnergyDes;
    private AnimateProgressBar mProgressBar;
    private View mTeacherFeedBack;
    private RecyclerView mRecyclerView;
    private CommonToyAdapter mGameAdapter;
    private ImageButton mBack;
    private View mLayoutRecGames;
    private TextView mBadgeView;

    /**
     * Category shown; it stays 3 when the launching intent has no CATEGORY_TYPE extra.
     */
    private int mCategoryType = 3;
    /**
     * Class type from the last successful fetch; it stays 0 until then, which keeps the category-2
     * feedback click doing nothing.
     */
    private int mClassType = 0;

    /**
     * Download URL, link path and orientation for the in-app game, filled by getEnergys. Until the
     * first response arrives its URLs are empty, so entityGameEntry returns false.
     */
    private TransferParameters mAlamiParam = new TransferParameters();

    /**
     * Current downloader; the dialog's dismiss listener reads it to cancel a download in progress.
     */
    private AlamiDownLoader downloader;
    /**
     * Set once download progress reaches 100, when unzipping starts; from then on dismissing the
     * dialog no longer cancels the downloader.
     */
    private boolean ok;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_energy_activity2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            // The view fields are used right after super.onCreate, so findViews must already have
            // bound them.
            mCategoryType  = intent.getIntExtra(CATEGORY_TYPE, 3);
            // Categories 1, 4 and 5 hide the teacher-feedback entry and 2 and 3 show it; any other
            // value leaves the layout's own visibility.
            switch (mCategoryType) {
                case 1:
                case 4:
                case 5:
                    mTeacherFeedBack.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    mTeacherFeedBack.setVisibility(View.VISIBLE);
                    break;
            }
        }

        if(mAdapter == null) {
            mAdapter = new EnergyAdapter(MyEnergyActivity2.this);
        }
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Energy energy = mAdapter.getItem(position);
                Intent intent = null;
                // Items not yet activated lead to a place where the user can earn them. Category 3
                // sends capacity 7 to the in-app game and every other capacity to
                // GobuyOrPlayActivity. Category 5 opens a web page only when the item has a link,
                // and category 4 only shows a toast.
                if(!energy.isActivated()) {
                    switch (mCategoryType) {
                        case 2:
                            intent = new Intent(MyEnergyActivity2.this, SplashActivity.class);
                            break;
                        case 3:
                            if(energy.getCapacityId() == 7) {
                                entityGameEntry(mAlamiParam);
                            } else {
                                intent = new Intent(MyEnergyActivity2.this, GobuyOrPlayActivity.class);
                                intent.putExtra("categoryId", 3);
                            }
                            break;
                        case 4:
                            ToastSet.ShowText(MyEnergyActivity2.this, "你还没玩哦~快去玩“兜兜瓶”和“彩蛋卡”吧！");
                            break;
                        case 5:
                            if(!TextUtils.isEmpty(energy.getLinkUrl())) {
                                intent = new Intent(MyEnergyActivity2.this, CategoryWebActivity.class);
                                intent.putExtra("activity_url", energy.getLinkUrl());
                                intent.putExtra("actionbar_state", false);
                            }
                            break;
                        case 1:
                            entityGameEntry(mAlamiParam);
                            break;
                    }
                }else {
                    // Activated items open their comment screen only when they carry a commentId.
                    // In category 3 that holds only for capacity 7, and every other category-3
                    // item goes to GobuyOrPlayActivity whether or not it has a comment.
                    switch (mCategoryType){
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                            if(energy.getCommentId() != null) {
                                intent = new Intent(MyEnergyActivity2.this, EnergyCommentActivity.class);
                                intent.putExtra(CATEGORY_ID, mCategoryType);
                                intent.putExtra(CAPACITY_ID, energy.getCapacityId());
                                intent.putExtra(LEVEL, energy.getLevel());
                                intent.putExtra(COMMENT_ID, energy.getCommentId());
                                intent.putExtra(IS_LOCKED, energy.getOpenness());
                                intent.putExtra(ENERGY_NAME, energy.getCapacity());
                            }
                            break;
                        case 3:
                            if(energy.getCommentId() != null && energy.getCapacityId() == 7) {
                                intent = new Intent(MyEnergyActivity2.this, EnergyCommentActivity.class);
                                intent.putExtra(CATEGORY_ID, mCategoryType);
                                intent.putExtra(CAPACITY_ID, energy.getCapacityId());
                                intent.putExtra(LEVEL, energy.getLevel());
                                intent.putExtra(COMMENT_ID, energy.getCommentId());
                                intent.putExtra(IS_LOCKED, energy.getOpenness());
                                intent.putExtra(ENERGY_NAME, energy.getCapacity());
                            }else {
                                intent = new Intent(MyEnergyActivity2.this, GobuyOrPlayActivity.class);
                                intent.putExtra("categoryId", 3);
                            }
                            break;
                    }
                }
                // Branches that show a toast, start the game or find nothing to open leave intent
                // null, so no activity starts.
                if(intent != null)
                    startActivity(intent);
            }
        });


        // One horizontal row of recommended games.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // Gap per item is (screen width minus 264dp) divided by 6. If 264dp is 792px on a
        // 1080px-wide screen, each gap is 48px.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration((Util.getSreenWid(this) - Util.dp2px(getApplicationContext(), 264)) / 6));
        ViewGroup.LayoutParams mParams = mRecyclerView.getLayoutParams();
        mParams.height = Util.dp2px(getApplicationContext(), 131);
        mParams.width = Util.getSreenWid(this);
        mRecyclerView.setLayoutParams(mParams);
        if (mGameAdapter == null) {
            mGameAdapter = new CommonToyAdapter(this);
        }
        mRecyclerView.setAdapter(mGameAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched on every resume, so returning from a comment, game or purchase screen
        // shows the current progress.
        getEnergys();
    }

    @Override
    protected void findViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mGridView = (NoScrollGridView) findViewById(R.id.energys);
        mEnergyDes = (TextView) findViewById(R.id.energy_describe);
        mProgressBar = (AnimateProgressBar) findViewById(R.id.energy_progress);
        mTeacherFeedBack = findViewById(R.id.teacher_feedback);

        mBack = (ImageButton) findViewById(R.id.back);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutRecGames = findViewById(R.id.recommend_games);
        mBadgeView = (TextView) findViewById(R.id.badge_view);
        // Both clicks are routed to onClick below.
        mTeacherFeedBack.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.teacher_feedback:
                switch (mCategoryType) {
                    case 2:
                        // Category 2 opens expert feedback only after a fetch has set a positive
                        // class type. The page URL carries the user id, category and class type as
                        // query parameters.
                        if(mClassType > 0) {
                            Intent feedIntent = new Intent(MyEnergyActivity2.this, TeacherFeedActivity.class);
                            String url = "http://www.feedback-host.example/parents/feedback/expert.html?userId=" + PreferenceUtils.getsInstance(MyEnergyActivity2.this).getUserId() + "&categoryId=" + mCategoryType + "&classType=" + mClassType;
                            feedIntent.putExtra("url_feed", url);
                            startActivity(feedIntent);
                        }
                        break;
                    case 3:
                        Intent intent = new Intent(MyEnergyActivity2.this, TeacherFeedBackActivity.class);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    private void getEnergys() {
        GetCategoryEnergyParam param = new GetCategoryEnergyParam();
        param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setCategoryId(mCategoryType);

        RPCClient.getInstance().getCategoryEnergy(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, int requestCode, int requestId, final Object obj) {
                // The reply can arrive after the user has left. A finishing activity gets no view
                // updates.
                if(MyEnergyActivity2.this == null || MyEnergyActivity2.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply object is cast to the category energy response. A null reply
                        // is treated as a network problem and only triggers the connectivity
                        // check.
                        Res<GetEnergyData> res = (Res<GetEnergyData>) obj;
                        if (res != null) {
                            if (res.getSuccess()) {
                                GetEnergyData data = res.getData();
                                if (data != null) {
                                    mTitle.setText(data.getCategoryName());
                                    mAdapter.setData(data.getItems());
                                    mProgressBar.setProgress(data.getScorePersentage(), data.getAdvancedPersentage(), data.getCategoryTips());
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mEnergyDes.setText(data.getCategoryDescipt());
                                    // Kept for the teacher-feedback click.
                                    mClassType = data.getClassType();

                                    // The recommended-games strip shows only when the reply
                                    // includes a top-games list.
                                    if(data.getTopGames() != null) {
                                        mLayoutRecGames.setVisibility(View.VISIBLE);
                                        mGameAdapter.setData(data.getTopGames());
                                    }else {
                                        mLayoutRecGames.setVisibility(View.GONE);
                                    }

                                    // Without any teacher message the entry is greyed out and
                                    // stops taking clicks.
                                    if(!data.isHasTeacherMsg()) {
                                        mTeacherFeedBack.setBackgroundColor(getResources().getColor(R.color.teacher_gray));
                                        mTeacherFeedBack.setClickable(false);
                                    }
                                    if(data.isHasNewTeacherMsg()) {
                                        // The badge is shown with no text, as a plain dot.
                                        mBadgeView.setText(null);
                                        mBadgeView.setVisibility(View.VISIBLE);
                                    }

                                    // These values feed entityGameEntry for the capacity-7 and
                                    // category-1 clicks.
                                    mAlamiParam.downUrl = data.getDownUrl();
                                    mAlamiParam.isVertical = false;
                                    mAlamiParam.linkUrl = data.getNativeUrl();

                                }
                            }
                        }else {
                            Util.isNetAvailable(getApplicationContext());
                        }
                    }
                });
            }
        });
    }

    /**
     * Launches the downloaded game in AlamiGameWebActivity. It returns false only when params or
     * either URL is missing, and true both when it launches at once and when it starts a download.
     */
    public boolean entityGameEntry(TransferParameters params) {
        boolean result = true;
        if(params == null || Util.isStringEmpty(params.downUrl) ||  Util.isStringEmpty(params.linkUrl)){
            return false;
        }
        // Each download URL gets its own cache directory, named by the MD5 of the URL's bytes,
        // under the app's game root.
        final String path = BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(params.downUrl.getBytes());
        File file = new File(path);
        String webUrl = "file://" + path + "/" + params.linkUrl;
        // The token and user id are added as query parameters, joined with "&" if the link already
        // has a query. "index.html" becomes "index.html?token=…&userid=…" and "index.html?a=1"
        // becomes "index.html?a=1&token=…".
        if (webUrl.indexOf("?") > -1) {
            webUrl = webUrl + "&";
        }else {
            webUrl = webUrl + "?";
        }
        webUrl = webUrl + "token=" + PreferenceUtils.getsInstance(this).getLoginToken() + "&userid=" + PreferenceUtils.getsInstance(this).getUserId();

        // A non-empty directory counts as already installed and is opened directly. A plain file
        // or an empty directory at that path is deleted, and the code falls through to a fresh
        // download.
        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
            }else {
                if(file.list().length > 0) {
                    Intent intent = new Intent(this, AlamiGameWebActivity.class);
                    intent.putExtra("SCREE_TYPE", params.isVertical);
                    intent.putExtra(LocalConstants.X_RESOURCE_PATH, path);
                    intent.putExtra("WEB_URL", webUrl);
                    startActivity(intent);
                    return result;
                }else {
                    file.delete();
                }
            }
        }

        // Closing the loading dialog cancels the download only while the downloader is still
        // running and unzipping has not begun (ok is false).
        DialogSet.showLoadingDialog(MyEnergyActivity2.this, "我马上就到啦", new DialogSet.DialogSetDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloader != null && downloader.isAlive() && !ok) {
                    downloader.cancel();
                    downloader = null;
                }
            }
        });
        final String finalWebUrl = webUrl;
        // On success the same screen opens with the same extras as the cached path above.
        startDownload(params.downUrl, new MainActivity.DownCompleteBackCall() {
            @Override
            public void onComplete() {
                final Intent intent = new Intent(MyEnergyActivity2.this, AlamiGameWebActivity.class);
                intent.putExtra("SCREE_TYPE", params.isVertical);
                intent.putExtra(LocalConstants.X_RESOURCE_PATH, path);
                intent.putExtra("WEB_URL", finalWebUrl);
                startActivity(intent);
            }
        }, path);
        return result;
    }

    /**
     * 开始下载
     *
     * @param url
     */
    public void startDownload(final String url, final MainActivity.DownCompleteBackCall backCall, final String path) {
        // Reset for each download so the dialog can cancel it until progress reaches 100.
        ok = false;
        downloader = new AlamiDownLoader(MyEnergyActivity2.this, url, new AlamiDownLoader.OnDownlaoderListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onSuccess(String url, String targetDir) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogSet.hideDialog();
                        ToastSet.ShowText(MyEnergyActivity2.this, "下载成功");
                        if (backCall != null)
                            backCall.onComplete();
                    }
                });

            }

            @Override
            public void onProgress(String url, final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Below 100 the dialog text shows the percentage. At 100 the dialog is
                        // swapped for a non-cancelable unzip dialog, and ok stops the dismiss
                        // listener from cancelling.
                        if (progress < 100) {
                            DialogSet.setDialogMessage("我马上就到啦 " + progress + "%");
                        } else {
                            ok = true;
                            DialogSet.showDialogNoCancele(MyEnergyActivity2.this, getResources().getString(R.string.unzip_text));
                        }
                    }
                });
            }

            @Override
            public void onFailure(String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogSet.hideDialog();
                        ToastSet.ShowText(MyEnergyActivity2.this, "下载失败");
                        // Partial files are removed after a failure. Otherwise a non-empty but
                        // incomplete directory would be launched as installed on the next try.
                        File file = new File(path);
                        if (file.exists())
                            MainActivity.deleteRecursively(file);
                    }
                });
            }
        }, true);
        // The downloader is given the cache directory that entityGameEntry later passes to the
        // game screen.
        downloader.setPath(path);
        downloader.start();
    }


}
