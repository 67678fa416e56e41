/*
 * Shows a list of nearby users fetched from the server for the current location. onCreateView
 * inflates the view, shows a loading dialog, empties mNearbys and requests page 1. onRequest posts
 * the reply to the UI thread, appends successful results to mNearbys and refreshes the list
 * through updateAdapter. mLoadingDialog is shared by the show and hide helpers and by onDestroy,
 * which dismisses it if no reply has arrived.
 */
package com.belsalia.language.ui.fragment;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belsalia.language.adapters.NearbyAdapter;
import com.belsalia.language.cache.RemoteImageCache;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.NearbyParam;
import com.belsalia.language.server.data.NearbyRes;
import com.belsalia.language.server.data.UserInfo;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends Fragment implements RPCClient.OnRequestListener {

	private ProgressDialog mLoadingDialog;
	private ListView mListView;
	private NearbyAdapter mListAdapter;
	private RemoteImageCache mRemoteImageCache;
	private View mRootView;
	/**
	 * Collects users across replies; the adapter is given this same list.
	 */
	private ArrayList<UserInfo> mNearbys = new ArrayList<UserInfo>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.nearby_activity, container, false);
		initViews();
		showLoadingDialog();
		// Cleared before the first query so that a recreated view starts from an empty list
		// instead of adding to results this instance already holds.
		mNearbys.clear();
		queryNearbys(1);
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismissed here so that a dialog still showing when the fragment goes away is closed.
		hideLoadingDialog();
		super.onDestroy();
	}
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, final Object obj) {
		switch (requestCode) {
		case RequestCode.GET_NEARBY:
			final android.app.Activity activity = getActivity();
			// With the fragment detached there is nowhere to post the UI work, so the reply is
			// dropped.
			if (activity == null) {
				break;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideLoadingDialog();
					NearbyRes data = (NearbyRes) obj;
					if (data != null) {
						if (data.getSuccess()) {
							List<UserInfo> nearbys = data.getData();
							if (nearbys != null) {
								mNearbys.addAll(nearbys);
								updateAdapter();
							}
						}
					} else {
						// A null reply is passed to the network-check helper instead of updating
						// the list.
						Util.isNetAvailable(getActivity());
					}
				}
			});
			break;
		default:
			break;
		}
	}
	
	private void initViews(){
		mListView = (ListView) mRootView.findViewById(R.id.nearby_list);
		View close = mRootView.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}
	
	private void queryNearbys(int index){
		// Without a connection only a toast appears and no request is made.
		if (!com.belsalia.language.util.Util.isNetworkConnect(getActivity())) {
			Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			Location location = com.belsalia.language.util.Util.getLocation(getActivity());
			
			NearbyParam param = new NearbyParam();
			param.setUid(PreferenceUtils.getsInstance(getActivity()).getLoginUid());
			param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
			param.setPg(index);
			// When no location is known, the request is sent with latitude and longitude 0.
			if(location == null){
				param.setLat(0.0F);
				param.setLng(0.0F);
			}else{
				param.setLat((float)location.getLatitude());
				param.setLng((float)location.getLongitude());
			}
			RPCClient.getInstance().getNearby(param, this);
		}
	}
	
	private void updateAdapter(){
		// The adapter and its image cache are created on the first successful reply and reused
		// afterwards.
		if (mListAdapter == null) {
			mListAdapter = new NearbyAdapter(getActivity(), mNearbys);
			mRemoteImageCache = new RemoteImageCache(getActivity(), 1, BelsaliaApplication.SERVER_CACHE_DIR, 10, true);
			mListAdapter.setRemoteImageCache(mRemoteImageCache);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.setData(mNearbys);
			// Attaches the adapter again if the list view holds a different one.
			if (mListView.getAdapter() != mListAdapter) {
				mListView.setAdapter(mListAdapter);
			}
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	private void showLoadingDialog() {
		// Dismisses any earlier dialog so that mLoadingDialog tracks one dialog at a time.
		hideLoadingDialog();
		// The dialog is indeterminate and cancelable, so the user can dismiss it with back.
		mLoadingDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loading),true,true);
	}

	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
