/*
 * Hosts three fragment tabs and a ParentValueView overlay, and opens game packages in web
 * activities. A package folder sits under BelsaliaApplication.BELSALIA_X, named by the MD5 of its
 * download URL. A folder with any entry is launched at once; otherwise startDownload fetches it
 * and a DownCompleteBackCall launches it. startDownload, its dismiss listener and the download
 * callbacks share downloader, downDialog and ok.
 */
package com.belsalia.parent.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.ui.fragment.DiscoveryFragment3;
import com.belsalia.parent.ui.fragment.EnergyFragment;
import com.belsalia.parent.ui.fragment.MeFragment2;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.ParentValueView;
import com.belsalia.parent.widgets.RunningProgressBarDialog;

import java.io.File;

/**
 * 家长区: the parent area behind the child home's shape puzzle. Three tabs (discovery, talents,
 * me) and the companion-index panel (ParentValueView) laid over them. It also opens the downloaded
 * game packages the tabs and the panel ask for.
 */
public class MainActivity extends BaseActivity {

    /**
     * Boolean extra LoginActivity sets when it opens this screen after a registration or reset.
     */
    public static final String IS_START = "is_start";

    /**
     * Raised when the discovery banners must be fetched again (XWebActivity, after an X game).
     */
    public static boolean isUpdateBanner;

    /**
     * disJumpToTab finds the discovery fragment by TAB_DISCOVERY, so that tag must match the one
     * given to addTab.
     */
    private static final String TAB_DISCOVERY = "discovery";
    private static final String TAB_ENERGY = "energy";
    private static final String TAB_ME = "me";

    private FragmentTabHost mTabHost;
    private ParentValueView mParentValueView;

    private RunningProgressBarDialog downDialog;
    /**
     * Set once progress passes 99, so the dismiss at that point does not cancel a finished
     * download. Reset at each startDownload.
     */
    private boolean ok;
    private AlamiDownLoader downloader;

    /**
     * Told when a game package has been downloaded and unzipped.
     */
    public interface DownCompleteBackCall {
        void onComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews assigned mTabHost inside super.onCreate, so setup must come after that call.
        // Tabs are added as 0 discovery, 1 energy, 2 me, which are the indices disJumpToTab takes.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_DISCOVERY).setIndicator("发现"), DiscoveryFragment3.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_ENERGY).setIndicator("天赋"), EnergyFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_ME).setIndicator("我的"), MeFragment2.class, null);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mParentValueView = (ParentValueView) findViewById(R.id.parent_value_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ shares from the companion-index panel report back here.
        Share.getsInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows (View.VISIBLE) or hides the companion-index panel; showing it loads today's picks.
     */
    public void setParentViewVisible(int visibility) {
        mParentValueView.setVisibility(visibility);
    }

    /**
     * Reloads today's picks in the companion-index panel.
     */
    public void getTodayRec() {
        mParentValueView.getTodayRec();
    }

    /**
     * Reloads the panel's list of the given type ("active" or "toy").
     */
    public void refreshListView(String type) {
        mParentValueView.getNeedAct(type);
    }

    /**
     * Closes the panel and shows tab {@code tab}; on the discovery tab, its page {@code page}.
     */
    public void disJumpToTab(int tab, int page) {
        setParentViewVisible(View.GONE);
        mTabHost.setCurrentTab(tab);
        // Only tab 0 holds the discovery fragment. If the lookup finds no fragment, the page is
        // left as it is.
        if (tab == 0) {
            DiscoveryFragment3 fragment = (DiscoveryFragment3) getSupportFragmentManager().findFragmentByTag(TAB_DISCOVERY);
            if (fragment != null) {
                fragment.setPage(page);
            }
        }
    }

    /**
     * 打开X包, 本地没有可用的包时先下载
     */
    public void openXGame(final TransferParameters xParam) {
        // gameId must parse as an integer; ids of 0 or below open nothing.
        int id = Integer.valueOf(xParam.gameId);
        if (id <= 0) {
            return;
        }
        // A path given by the caller is used as is. Otherwise the path is derived and written back
        // into xParam, so the same downUrl always maps to the same folder.
        if (xParam.path == null) {
            xParam.path = BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(xParam.downUrl.getBytes());
        }
        File file = new File(xParam.path);
        // A directory with any entry counts as installed. file.list() is not null here because
        // isDirectory held.
        if (file.exists() && file.isDirectory() && file.list().length > 0) {
            launchXGame(xParam);
            return;
        }
        // A plain file or an empty directory at the path is removed before the download.
        if (file.exists()) {
            file.delete();
        }
        startDownload(xParam.downUrl, xParam.path, new DownCompleteBackCall() {
            @Override
            public void onComplete() {
                launchXGame(xParam);
            }
        });
    }

    private void launchXGame(TransferParameters xParam) {
        String url = "file://" + xParam.path + "/";
        if (xParam.rqUrl != null && xParam.rqUrl.length() > 0) {
            url += xParam.rqUrl;
        } else {
            url += xParam.linkUrl;
        }
        if (url.indexOf("?") > -1) {
            url += "&";
        } else {
            url += "?";
        }
        String token = PreferenceUtils.getsInstance(this).getLoginToken();
        String userId = PreferenceUtils.getsInstance(this).getUserId();
        url += "token=" + token + "&userid=" + userId + "&enterType=" + xParam.entryType + "&activityId=" + xParam.gameId;

        Intent intent = new Intent(this, XWebActivity.class);
        intent.putExtra("SCREE_TYPE", xParam.isVertical);
        intent.putExtra(LocalConstants.X_RESOURCE_PATH, xParam.path);
        intent.putExtra("WEB_URL", url);
        startActivity(intent);
    }

    /**
     * 打开阿拉米实体游戏, 本地没有包时先下载
     */
    public boolean entityGameEntry(final TransferParameters params) {
        // Returns false, starting nothing, when there is nothing to open. Returns true once the
        // game is launched or its download has begun.
        if (params == null || Util.isStringEmpty(params.downUrl) || Util.isStringEmpty(params.linkUrl)) {
            return false;
        }
        // Unlike in openXGame, the path is always derived from downUrl, and params.path is not
        // read.
        final String path = BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(params.downUrl.getBytes());
        File file = new File(path);
        String webUrl = "file://" + path + "/" + params.linkUrl;
        if (webUrl.indexOf("?") > -1) {
            webUrl = webUrl + "&";
        } else {
            webUrl = webUrl + "?";
        }
        // Adds the same token and userid as the X games, but no enterType or activityId.
        webUrl = webUrl + "token=" + PreferenceUtils.getsInstance(this).getLoginToken() + "&userid=" + PreferenceUtils.getsInstance(this).getUserId();
        // webUrl is reassigned above, so the anonymous callback needs this final copy in order to
        // capture it.
        final String finalWebUrl = webUrl;

        if (file.exists() && file.isDirectory() && file.list().length > 0) {
            openAlamiGame(params.isVertical, path, finalWebUrl);
            return true;
        }
        if (file.exists()) {
            file.delete();
        }
        startDownload(params.downUrl, path, new DownCompleteBackCall() {
            @Override
            public void onComplete() {
                openAlamiGame(params.isVertical, path, finalWebUrl);
            }
        });
        return true;
    }

    private void openAlamiGame(boolean isVertical, String path, String webUrl) {
        Intent intent = new Intent(this, AlamiGameWebActivity.class);
        intent.putExtra("SCREE_TYPE", isVertical);
        intent.putExtra(LocalConstants.X_RESOURCE_PATH, path);
        intent.putExtra("WEB_URL", webUrl);
        startActivity(intent);
    }

    /**
     * Downloads and unzips a game package into path, showing the progress; closing the dialog
     * before the unzip starts cancels the download.
     */
    public void startDownload(String url, final String path, final DownCompleteBackCall backCall) {
        // Cancels a download that is still running, so only one writes at a time. Clearing ok lets
        // the new dialog's dismiss cancel the new download until progress passes 99.
        if (downloader != null && downloader.isAlive()) {
            downloader.cancel();
            downloader = null;
        }
        ok = false;
        downDialog = new RunningProgressBarDialog(this, "0%");
        downDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This also fires for the dismiss done in code at progress 100. ok is set just
                // before that dismiss, so only a close before then cancels the download.
                if (downloader != null && downloader.isAlive() && !ok) {
                    downloader.cancel();
                    downloader = null;
                }
            }
        });
        downDialog.show();
        downloader = new AlamiDownLoader(this, url, new AlamiDownLoader.OnDownlaoderListener() {

            @Override
            public void onSuccess(String fileUrls, String subPath) {
                // Each callback posts its work to the UI thread, because it touches dialogs and,
                // through backCall, starts activities.
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogSet.hideDialog();
                        if (backCall != null) {
                            backCall.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onStart(String fileUrl) {
            }

            @Override
            public void onProgress(String fileUrl, final int progress) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (downDialog != null) {
                            downDialog.setProgress(progress);
                            // Example: 99 keeps the progress bar, while 100 replaces it with the
                            // unzip_text dialog shown through DialogSet.showDialogNoCancele.
                            // onSuccess later hides that dialog.
                            if (progress > 99) {
                                ok = true;
                                downDialog.dismiss();
                                downDialog = null;
                                DialogSet.showDialogNoCancele(MainActivity.this, getResources().getString(R.string.unzip_text));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String fileUrl) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (downDialog != null) {
                            downDialog.dismiss();
                            downDialog = null;
                        }
                        DialogSet.hideDialog();
                        ToastSet.ShowText(MainActivity.this, "下载失败");
                        // A partial folder with entries would pass the installed check on the next
                        // open, so everything at the path is removed.
                        File file = new File(path);
                        if (file.exists()) {
                            deleteRecursively(file);
                        }
                    }
                });
            }
        }, true);
        // The target folder is set before start, which begins the download.
        downloader.setPath(path);
        downloader.start();
    }

    static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
