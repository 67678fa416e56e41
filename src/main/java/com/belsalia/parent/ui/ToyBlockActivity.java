/*
 * Shows a grid of activity tiles for one category and opens the tapped tile in
 * CategoryWebActivity. onCreate reads the category id, attaches the adapter to the grid found in
 * findViews, then requests that category's activities over RPCClient. The reply sets the column
 * count and fills the adapter. Tapping an item passes its title, link, id and header-bar flag on
 * as Intent extras.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.ToyAdapter;
import com.belsalia.parent.data.GetSpaceActivitysData;
import com.belsalia.parent.modle.ArtSpace;
import com.belsalia.parent.params.GetArtMainParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;

public class ToyBlockActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ToyAdapter mAdapter;
	private GridView mGridView;
	/**
	 * Category sent with the request; it is -1 when the Intent lacks "category_id" and 0 when
	 * there is no Intent at all.
	 */
	private int mCategoryId;
	private ImageButton mButtonBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			mCategoryId  = intent.getIntExtra("category_id", -1);
		}

		mAdapter = new ToyAdapter(this);

		// mGridView is only assigned in findViews, so that method must have run before this point
		// or these calls throw NullPointerException.
		mGridView.setHorizontalSpacing(Util.dp2px(this, 5));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		
		getSpaceMainActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's current data, which comes from the last successful
		// response.
		ArtSpace activitys = mAdapter.getItem(position);

		if (activitys != null) {
			// Each field of the tapped item travels as a separate extra, so renaming a key breaks
			// whatever reads it.
			Intent intent = new Intent(this, CategoryWebActivity.class);
			intent.putExtra("activity_name", activitys.getTitle());
			intent.putExtra("activity_url", activitys.getLinkUrl());
			intent.putExtra("activity_id", activitys.getActivityId());
			intent.putExtra("actionbar_state", activitys.isHasHeadBar());
			startActivity(intent);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_toy_block;
	}

	@Override
	protected void findViews() {
		mGridView = (GridView) findViewById(R.id.gridview);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void getSpaceMainActivity() {
		final GetArtMainParam param = new GetArtMainParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setCategoryId(mCategoryId);

		// Token, user id and category id travel together, and the reply arrives through the
		// listener.
		RPCClient.getInstance().getSpaceArtMain(param,new RPCClient.OnRequestListener() {
					
					@Override
					public void onRequest(int commandid, int reqeustid, int resultcode,
							final Object obj) {
						if (ToyBlockActivity.this == null
								|| ToyBlockActivity.this.isFinishing()) {
							return;
						}
						// View and adapter updates are posted to the UI thread, whatever thread
						// delivers the callback.
						ToyBlockActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Res<GetSpaceActivitysData> res = (Res<GetSpaceActivitysData>) obj;
								if (res != null) {
									if (res.getSuccess()) {
										GetSpaceActivitysData datas = res.getData();
										if (datas != null) {
											// 整行显示时单列排列，否则两列排列
											if(datas.isFullRow()) {
												mGridView.setNumColumns(1);
											}else{
												mGridView.setNumColumns(2);
											}
											// The same full-row flag goes to the adapter along
											// with the list, so the adapter and the grid agree on
											// the layout choice.
											mAdapter.setData(datas.getActivities(),
													datas.isFullRow());
										}
									} else {
											
												// Only error code "30002" reacts: it shows the
												// hint_has_other_login text and exits through
												// Util.exitAPP, while any other failure code is
												// silently ignored.
												if (res.getErrorcode()
														.equals("30002")) {
													ToastSet.ShowText(ToyBlockActivity.this,
															R.string.hint_has_other_login);
													Util.exitAPP(ToyBlockActivity.this);
												}
											
										
									}
								} else {
									// A null response is handed to Util.isNetAvailable with the
									// application context.
									Util.isNetAvailable(getApplicationContext());
								}
							}
						});
					}
				});
	}
}
