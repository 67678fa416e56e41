/*
 * Shows a single-column pull-to-refresh list of categories loaded from the server through
 * getNewPlayData. The list loads the first time the fragment becomes visible and again 1500 ms
 * after each pull, both through getToys. getToys replaces the adapter's data on the UI thread and
 * updates the new-item dot on the parent DiscoveryFragment3. Error code 30002 shows a hint and
 * exits the app.
 */
package com.belsalia.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.WideepLibAdapter;
import com.belsalia.parent.data.WideepLibData;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class WideepLabFragment extends Fragment {
    /**
     * Created only when null, so it and its data are reused if the view is created again.
     */
    private WideepLibAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private int width;
    private boolean isFirstView = true;
    public static final int DISCOVERY_TYPE_EGG = 1;
    public static final int DISCOVERY_TYPE_LANGUAGE = 3;
    public static final int DISCOVERY_TYPE_MATH = 4;
    public static final int DISCOVERY_TYPE_WEB = 5;
    public static final int DISCOVERY_TYPE_WIDEEP = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_wideep_lab, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        if (mAdapter == null) {
            mAdapter = new WideepLibAdapter(getActivity());
        }
        // A staggered layout with a span count of 1 gives a single vertical column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_toy_game);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header closes before the request is sent, so the list updates later, when
                // the response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        getToys();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only on the first time the fragment is shown; after that, only a pull refreshes
        // the list.
        if (isFirstView && isVisibleToUser) {
            getToys();
            isFirstView = false;
        }
    }

    private void getToys() {
        BaseParam baseParam = new BaseParam();
        baseParam.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        baseParam.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getNewPlayData(baseParam, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, final int requestCode, final int requestId, final Object obj) {
                // Drops the response if the host activity has gone or is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Res<WideepLibData> res = (Res<WideepLibData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    WideepLibData data = res.getData();
                                    if (data != null && data.getCategories() != null) {
                                        // Cleared before setting, so each successful load replaces
                                        // the categories.
                                        mAdapter.clearData();
                                        mAdapter.setData(data.getCategories());
                                        ((DiscoveryFragment3) getParentFragment()).setDot(data.getHasNew());
                                    } else if (data == null || data.getCategories() == null) {

                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            } else {
                                // A null response is passed to Util.isNetAvailable as a possible
                                // network problem.
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }
}
