/*
 * Shows a list of discovery categories loaded from the server and opens a different screen for
 * each tapped category, chosen by its sort value. onCreateView wires the list to an adapter that
 * starts empty and then sends the category request. The reply is handled on the UI thread: it
 * either fills the adapter or handles the failure. onItemClick reads the tapped category back from
 * the same adapter and builds an Intent whose target and extras depend on its sort value and
 * content.
 */
package com.belsalia.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.DiscoveryAdapter2;
import com.belsalia.parent.data.DiscoveryCategoryData;
import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.DiscoveryCategory;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.DiscoveryCategoryRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.ArtMainActivity;
import com.belsalia.parent.ui.CardActivity;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.EventActivity;
import com.belsalia.parent.ui.GobuyOrPlayActivity;
import com.belsalia.parent.ui.MyEnergyActivity2;
import com.belsalia.parent.ui.ToyBlockActivity;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

import java.util.ArrayList;

public class DiscoveryFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * These six values are matched against DiscoveryCategory.getSort() in onItemClick; a category
     * with any other sort value reaches the default branch and a tap on it does nothing.
     */
    public final static int DISCOVERY_TYPE_EGG = 1;
    public final static int DISCOVERY_TYPE_ART = 2;
    public final static int DISCOVERY_TYPE_LANGUAGE = 3;
    public final static int DISCOVERY_TYPE_MATH = 4;
    public final static int DISCOVERY_TYPE_WEB = 5;
    public final static int DISCOVERY_TYPE_WIDEEP = 6;

    private View mRootView;
    private ListView mListView;
    /**
     * Shared by the click handler and the network callback; it holds no categories until the
     * callback calls setData.
     */
    private DiscoveryAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_discovery_fragment2, container, false);

        mListView = (ListView) mRootView.findViewById(R.id.discovery_list);
        adapter = new DiscoveryAdapter2(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Called after the adapter is attached because the reply writes straight into it; until
        // the reply arrives the list stays empty.
        getDiscoveryBanners();

        return mRootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null item is skipped entirely, so the tap has no effect.
        DiscoveryCategory category = adapter.getItem(position);
        if (category != null) {
            switch (category.getSort()) {
                case DISCOVERY_TYPE_EGG:
                    Intent intent = new Intent(getActivity(), CardActivity.class);
                    startActivity(intent);
                    break;

                // Exactly one activity opens that event directly; a null list, an empty list or
                // several activities all open the art screen with the category id instead, e.g. a
                // size of 0 fails the size check and takes the inner else.
                case DISCOVERY_TYPE_ART:
                    // 判断活动
                    ArrayList<Art> mArts = category.getActivties();
                    if (mArts != null) {
                        if (mArts.size() == 1) {
                            Art art = mArts.get(0);
                            Intent intent2 = new Intent(getActivity(), EventActivity.class);
                            intent2.putExtra("activity_name", art.getTitle());
                            intent2.putExtra("activity_url", art.getLinkUrl());
                            intent2.putExtra("activity_id", art.getActivityId());
                            // Always false here, so the event screen is opened as a running event.
                            intent2.putExtra("activity_end", false);
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(getActivity(), ArtMainActivity.class);
                            intent2.putExtra("category_id", category.getCategoryId());
                            startActivity(intent2);
                        }
                    } else {
                        Intent intent2 = new Intent(getActivity(), ArtMainActivity.class);
                        intent2.putExtra("category_id", category.getCategoryId());
                        startActivity(intent2);
                    }
                    break;

                // The number sent on is not the sort value: language sends 2 and math sends 1. An
                // inactive category goes to the buy-or-play screen under "categoryId", an active
                // one to the energy screen under "category_type".
                case DISCOVERY_TYPE_LANGUAGE:
                    if (!category.isActived()) {
                        Intent intent3 = new Intent(getActivity(), GobuyOrPlayActivity.class);
                        intent3.putExtra("categoryId", 2);
                        startActivity(intent3);
                    } else {
                        Intent intent4 = new Intent(getActivity(), MyEnergyActivity2.class);
                        intent4.putExtra("category_type", 2);
                        startActivity(intent4);
                    }
                    break;

                case DISCOVERY_TYPE_MATH:
                    if (!category.isActived()) {
                        Intent intent3 = new Intent(getActivity(), GobuyOrPlayActivity.class);
                        intent3.putExtra("categoryId", 1);
                        startActivity(intent3);
                    } else {
                        Intent intent4 = new Intent(getActivity(), MyEnergyActivity2.class);
                        intent4.putExtra("category_type", 1);
                        startActivity(intent4);
                    }
                    break;

                // Same shape as the art case, but a single activity opens the web screen with its
                // header-bar flag taken from the item, and every other case opens the toy block
                // screen with the category id.
                case DISCOVERY_TYPE_WEB:
                    ArrayList<Art> mWebs = category.getActivties();
                    if (mWebs != null) {
                        if (mWebs.size() == 1) {
                            Art art = mWebs.get(0);
                            Intent intent2 = new Intent(getActivity(), CategoryWebActivity.class);
                            intent2.putExtra("activity_name", art.getTitle());
                            intent2.putExtra("activity_url", art.getLinkUrl());
                            intent2.putExtra("activity_id", art.getActivityId());
                            intent2.putExtra("actionbar_state", art.isHasHeadBar());
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(getActivity(), ToyBlockActivity.class);
                            intent2.putExtra("category_id", category.getCategoryId());
                            startActivity(intent2);
                        }
                    } else {
                        Intent intent2 = new Intent(getActivity(), ToyBlockActivity.class);
                        intent2.putExtra("category_id", category.getCategoryId());
                        startActivity(intent2);
                    }
                    break;

                // Uses none of the category's own data: the title and address are fixed and the
                // action bar is always shown.
                case DISCOVERY_TYPE_WIDEEP:
                    Intent intent5 = new Intent(getActivity(), CategoryWebActivity.class);
                    intent5.putExtra("activity_name", "兜兜瓶");
                    intent5.putExtra("activity_url", "http://www.partner.example/parents/bottle/index.html");
                    intent5.putExtra("actionbar_state", true);
                    startActivity(intent5);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Login token and user id from stored preferences are sent with the request; no activity check
     * happens before the request is sent.
     */
    private void getDiscoveryBanners() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getDiscoveryBanner(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int resultCode, int requestCode, int requestId, final Object obj) {
                // The reply may arrive after the fragment has lost its activity or the activity is
                // closing; in that case the reply is dropped and the adapter is left unchanged.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Moves the adapter update onto the main thread, whatever thread delivers the
                    // callback.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A null result is treated as a network problem rather than a server
                            // error.
                            DiscoveryCategoryRes res = (DiscoveryCategoryRes) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    DiscoveryCategoryData data = res.getData();
                                    // Replaces the adapter's contents with the returned
                                    // categories, so the list shows only the latest reply.
                                    adapter.setData(data.getCategories());

                                } else {
                                    // 30002: the account has logged in elsewhere
                                    if (res.getErrorcode().equals("30002")) {
                                        // Only error code 30002 is handled: the user is told and
                                        // the app exits. Any other failure code leaves the list as
                                        // it was without a message.
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                }
                            } else {
                                // The return value is not used; this call is the only reaction to
                                // a missing response.
                                Util.isNetAvailable(getActivity());
                            }

                        }

                    });
                }
            }
        });

    }

}
