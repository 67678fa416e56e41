/*
 * Renders the account settings screen and handles logout and an in-app upgrade check. onClick
 * either opens another activity, clears the stored login and restarts at LoginActivity, or
 * registers the download receiver and asks the server for a newer version code. When the user
 * accepts an upgrade, the id from Util.downloadAPK is kept in mDownloadId. DownloadReceiver
 * compares completion broadcasts against that id to launch the package installer. The receiver is
 * registered on the version tap and removed after the first completion broadcast or in onDestroy.
 */
package com.belsalia.parent.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.UpgradeVersion;
import com.belsalia.parent.params.LogoutParam;
import com.belsalia.parent.params.UpgradeParam;
import com.belsalia.parent.res.UpgradeVersionRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.ChildInfoActivity;
import com.belsalia.parent.ui.HelpActivity;
import com.belsalia.parent.ui.LoginActivity;
import com.belsalia.parent.ui.MyAddressActivity;
import com.belsalia.parent.ui.MyArtActivity;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private View mLayoutChild;
    private View mLayoutJoin;
    private View mLayoutAddress;
    private View mLayoutAccount;
    private View mLayoutHelp;
    private View mLayoutVersion;
    private View mLayoutExit;

    private TextView mTextAccount;
    /**
     * Non-null only while registered; registerReceiver and unregisterReceiver use it as the flag
     * that keeps registration to at most one at a time.
     */
    private DownloadReceiver mDownloadReceiver;
    /**
     * Id of the download started from the upgrade dialog, matched against the id carried by each
     * completion broadcast; stays 0 until a download starts.
     */
    private long mDownloadId;
    private ImageView mDotFeedback;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated anew on every call, so the account text is reread from
        // preferences each time the view is recreated.
        mRootView = inflater.inflate(R.layout.fragment_me, container, false);
        mLayoutChild = mRootView.findViewById(R.id.layout_baby_info);
        mLayoutJoin = mRootView.findViewById(R.id.layout_join_activity);
        mLayoutAddress = mRootView.findViewById(R.id.layout_address_award);
        mLayoutAccount = mRootView.findViewById(R.id.layout_account);
        mLayoutHelp = mRootView.findViewById(R.id.layout_help);
        mLayoutVersion = mRootView.findViewById(R.id.layout_version);
        mLayoutExit = mRootView.findViewById(R.id.layout_exit);
        mTextAccount = (TextView) mRootView.findViewById(R.id.me_account_value);
        mDotFeedback = (ImageView) mRootView.findViewById(R.id.dot_feedback);

        mLayoutChild.setOnClickListener(this);
        mLayoutJoin.setOnClickListener(this);
        mLayoutAddress.setOnClickListener(this);
        mLayoutAccount.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);
        mLayoutVersion.setOnClickListener(this);
        mLayoutExit.setOnClickListener(this);

        mTextAccount.setText(PreferenceUtils.getsInstance(getActivity()).getUserPhone());
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not
        // shift when the dot toggles.
        if (PreferenceUtils.getsInstance(getActivity()).getHasFeed()) {
            mDotFeedback.setVisibility(View.VISIBLE);
        } else {
            mDotFeedback.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver if an upgrade check registered it and no completion broadcast has
        // already removed it.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_version:
                // The receiver is registered before the check so that the APK download's
                // completion broadcast is caught; repeated taps do not register a second one.
                registerReceiver();
                checkUpgrade();
                break;
            case R.id.layout_baby_info:
                Intent intent = new Intent(getActivity(), ChildInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_join_activity:
                Intent intent1 = new Intent(getActivity(), MyArtActivity.class);
                // Opens MyArtActivity with has_feedback set to false.
                intent1.putExtra("has_feedback", false);
                startActivity(intent1);
                break;

            case R.id.layout_address_award:
                Intent intent2 = new Intent(getActivity(), MyAddressActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.layout_exit:
                // The logout request is built from the stored user id and token, so it must run
                // before the next lines clear them.
                exit();
                PreferenceUtils.getsInstance(getActivity()).setLoginToken(null);
                PreferenceUtils.getsInstance(getActivity()).setUserId(null);
                Intent exitIntent = new Intent(getActivity(), LoginActivity.class);
                // Token and user id are already nulled at this point, so the login screen starts
                // without a stored session.
                exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK); //清空掉账户的All Activity
                startActivity(exitIntent);
                break;
        }
    }

    private void exit() {
        LogoutParam param = new LogoutParam();
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        // No listener is passed, so the server's answer is ignored and the local logout proceeds
        // whatever the result.
        RPCClient.getInstance().logout(param, null);
    }


    /**
     * Sends the installed version code as a string, then on the UI thread compares it with the
     * version the server returns.
     */
    private void checkUpgrade() {
        UpgradeParam param = new UpgradeParam();
        param.setVersion(Util.getAppVersionCode(getActivity()) + "");//versionCode
        RPCClient.getInstance().upgrade(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                final Activity activity = getActivity();
                // A response that arrives after the fragment has lost its activity is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeVersionRes res = (UpgradeVersionRes) obj;
                        if (res != null && res.getData() != null && getActivity() != null) {
                            final UpgradeVersion upgradeVersion = res.getData();
                            String version = upgradeVersion.getVersion();
                            String currentVersion = Util.getAppVersionCode(getActivity()) + "";
                            // Versions compare by length first and lexicographically only when
                            // lengths match, which orders plain integer codes numerically without
                            // parsing: server "10" against installed "9" counts as newer because 2
                            // > 1, and "12" against "11" is newer by compareTo; a null or empty
                            // version counts as no upgrade.
                            if (version != null && version.length() != 0 && (version.length() != currentVersion.length()
                                    ? version.length() > currentVersion.length() : version.compareTo(currentVersion) > 0)) {
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(getActivity());
                                builder.setTitle("版本升级").setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String mUrl = upgradeVersion.getDownurl();
                                        // The download starts only with a non-empty URL, and its
                                        // returned id is saved so DownloadReceiver can recognise
                                        // this download.
                                        if (!Util.isStringEmpty(mUrl)) {
                                            mDownloadId = Util.downloadAPK(getActivity(), mUrl, true);
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                // Tapping outside does not dismiss the dialog; the user has to
                                // choose upgrade or cancel.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                // Shown when the server version is not newer; a null response or
                                // null data shows nothing at all.
                                ToastSet.ShowText(getActivity(), "没有新版本");
                            }
                        }
                    }
                });
            }
        });
    }

    private void registerReceiver() {
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new DownloadReceiver();
            getActivity().registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void unregisterReceiver() {
        if (mDownloadReceiver != null) {
            getActivity().unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }


    /**
     * Inner class that reads the fragment's mDownloadId and calls its unregisterReceiver, so it is
     * meant to be registered through this fragment.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The id defaults to -1 when the broadcast carries none.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downId == mDownloadId) {
                installApp(downId, context);
            }
            // Unregisters after the first completion broadcast whether or not its id matched, so
            // another upgrade attempt needs a new tap on the version row to register again.
            unregisterReceiver();
        }

        /**
         * Looks up the finished download's local URI and opens it with the package archive MIME
         * type so the system installer handles it; it does nothing when the query finds no row or
         * the URI is null.
         */
        public void installApp(long downId, Context context) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(new DownloadManager.Query().setFilterById(downId));
            // The cursor is closed on both the empty and the found path before any further work.
            if (!c.moveToFirst()) {
                c.close();
                return;
            }
            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            c.close();
            if (uriString != null) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.addCategory(Intent.CATEGORY_DEFAULT);
                it.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                context.startActivity(it);
            }
        }
    }

}
