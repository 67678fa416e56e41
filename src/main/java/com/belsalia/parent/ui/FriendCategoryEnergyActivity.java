/*
 * Shows a friend's abilities in one category: a grid of energy items, a progress bar, a title, a
 * description and a horizontal row of recommended games. onCreate reads the category and the
 * friend id from the launching Intent and sets up both adapters. It then shows a loading dialog
 * and calls getEnergys, whose reply fills the views on the UI thread. Tapping a grid item opens
 * EnergyCommentActivity as a FRIEND view, opens a web page, or shows a toast. Which of these
 * happens depends on the item's activation, the category, whether it has a comment, and its
 * openness.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.CommonToyAdapter;
import com.belsalia.parent.adapter.EnergyAdapter;
import com.belsalia.parent.data.GetEnergyData;
import com.belsalia.parent.modle.Energy;
import com.belsalia.parent.params.GetCategoryEnergyParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.AnimateProgressBar;
import com.belsalia.parent.widgets.NoScrollGridView;
import com.belsalia.parent.widgets.SpaceItemDecoration;

public class FriendCategoryEnergyActivity extends BaseActivity {
	
	/**
	 * Extra keys put on the Intent that opens EnergyCommentActivity.
	 */
	public  static final String CATEGORY_ID = "categoryId";
	public  static final String CAPACITY_ID = "capacityId";
	public  static final String LEVEL = "level";
	public  static final String COMMENT_ID = "commentId";
	public  static final String RELETIVE = "reletive";
	public  static final String ENERGY_NAME = "energy_name";
	public static final String IS_LOCKED = "is_locked";
	/**
	 * Relationship values for the RELETIVE extra; this screen only ever sends FRIEND.
	 */
	public static final int NO_FRIEND = -1;
	public static final int FRIEND = 1;
	/**
	 * Openness values; an item's comment opens only when getOpenness() equals UNLOCK.
	 */
	public static final int LOCKED = 2;
	public static final int UNLOCK = 1;
	public static final int SELF = 0;
	private NoScrollGridView mGridView;
	private EnergyAdapter mAdapter;
	private AnimateProgressBar mProgressBar;
	private TextView mEnergyDes;
	private TextView mTitle;
	private View mTeacherFeedBack;
	public static final String CATEGORY_TYPE = "category_type";
	/**
	 * Taken from the CATEGORY_TYPE extra, this value drives both the server request and how item
	 * taps are routed.
	 */
	private int mCategoryType = 3;//能力版块Id

	private ImageButton mBack;//返回按钮
	private RecyclerView mRecyclerView;
    private View mLayoutRecGames;
	private CommonToyAdapter mGameAdapter;
	private int mClassType = 0;
	private String friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// getIntExtra falls back to 3, so a launch without CATEGORY_TYPE behaves as category
			// 3. friendId stays null if the extra is absent.
			mCategoryType = intent.getIntExtra(CATEGORY_TYPE, 3);
			friendId = intent.getStringExtra("friend_id");
		}
		if (mAdapter == null) {
			mAdapter =new EnergyAdapter(this);
		}
		// This relies on findViews having run before this point, because mGridView is used
		// directly.
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Energy energy = mAdapter.getItem(position);
				Intent intent = null;
				// Inactive items never open anything: for categories 1 to 5 they only show a
				// toast, and for other categories the tap does nothing.
				if (energy.isActivated()) {
					// Categories 1, 2, 4 and 5 share one rule. An item with a comment opens that
					// comment if it is UNLOCK and otherwise shows a privacy toast; an item without
					// a comment does nothing.
					switch (mCategoryType) {
					case 1:
					case 2:
					case 4:
					case 5:
						//有评语
						if (energy.getCommentId() != null) {

							if (energy.getOpenness() == UNLOCK) {
								intent = new Intent(FriendCategoryEnergyActivity.this, EnergyCommentActivity.class);
								intent.putExtra(CATEGORY_ID, mCategoryType);
								intent.putExtra(CAPACITY_ID, energy.getCapacityId());
								intent.putExtra(LEVEL, energy.getLevel());
								intent.putExtra(COMMENT_ID, energy.getCommentId());
								intent.putExtra(RELETIVE, FRIEND);
								intent.putExtra(ENERGY_NAME, energy.getCapacity());
							} else {
								ToastSet.ShowText(FriendCategoryEnergyActivity.this, "对方设置为私密，不能查看~");
							}							
						}
						break;
						
					case 3:
						// In category 3, only an item with capacity id 7 and a comment can open
						// the comment view. Every other activated item in this category opens a
						// fixed web page in CategoryWebActivity, even if it has a comment.
						if (energy.getCommentId() != null && energy.getCapacityId() == 7) {

							if (energy.getOpenness() == UNLOCK) {
								intent = new Intent(FriendCategoryEnergyActivity.this, EnergyCommentActivity.class);
								intent.putExtra(CATEGORY_ID, mCategoryType);
								intent.putExtra(CAPACITY_ID, energy.getCapacityId());
								intent.putExtra(LEVEL, energy.getLevel());
								intent.putExtra(COMMENT_ID, energy.getCommentId());
								intent.putExtra(RELETIVE, FRIEND);
								intent.putExtra(ENERGY_NAME, energy.getCapacity());
							} else {
								ToastSet.ShowText(FriendCategoryEnergyActivity.this, "对方设置为私密，不能查看~");
							}	
						} else {
							intent = new Intent(FriendCategoryEnergyActivity.this, CategoryWebActivity.class);
							intent.putExtra("activity_name", "不寻常的艺术活动");
							intent.putExtra("activity_url", "http://app.example/parents/user2.1/locked.html?type=3");
							intent.putExtra("activity_id", "");
							intent.putExtra("actionbar_state", true);
						}
						break;
					}
				} else {
					switch (mCategoryType) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						ToastSet.ShowText(FriendCategoryEnergyActivity.this, "他还没有激活此项能力哦~");
						break;
					}
				}
				// intent stays null on the toast and no-op paths, so nothing is started then.
				if (intent != null) startActivity(intent);
			}
		});
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		// The gap is the width left after 264 dp, divided by 6. For example, a 1080 px screen at
		// 3x density leaves 1080 - 792 = 288 px, which gives 48 px per gap.
		mRecyclerView
				.addItemDecoration(new SpaceItemDecoration(
						(Util.getSreenWid(this) - Util.dp2px(
								getApplicationContext(), 264)) / 6));
		ViewGroup.LayoutParams mParams = mRecyclerView.getLayoutParams();
		
		// The game row is fixed at 131 dp high and the full screen width.
		mParams.height = Util.dp2px(getApplicationContext(), 131);
		mParams.width = Util.getSreenWid(this);
		mRecyclerView.setLayoutParams(mParams);
		if (mGameAdapter == null) {
			mGameAdapter = new CommonToyAdapter(this);
		}
		mRecyclerView.setAdapter(mGameAdapter);
		
		// The dialog shown here is hidden either by the reply callback or by onDestroy.
		DialogSet.showLoadingDialog(this);
		getEnergys();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This covers an activity that closes before the reply arrives, because the callback skips
		// all of its UI work, including hiding the dialog, once the activity is finishing.
		DialogSet.hideDialog();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}	
	
	@Override
	protected int setContentView() {
		return R.layout.activity_my_energy_activity2;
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
		mBack.setOnClickListener(this);
	}
	
	/**
	 * Builds the request from the locally stored user id and token, plus mCategoryType and
	 * friendId.
	 */
	private void getEnergys() {
		GetCategoryEnergyParam param = new GetCategoryEnergyParam();
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());//取本地保存的用户id
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());//取本地保存的token
		param.setCategoryId(mCategoryType );
		param.setFriendId(friendId);
		RPCClient.getInstance().getCategoryEnergy(param,
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int result, int mode, int status,
							final Object obj) {
						if (FriendCategoryEnergyActivity.this != null
								&& !FriendCategoryEnergyActivity.this.isFinishing()) {
							runOnUiThread(new Runnable() {
								@SuppressWarnings("unchecked")
								public void run() {
									// hideDialog runs inside the posted runnable, so when the
									// activity is already finishing, the dialog is left for
									// onDestroy.
									DialogSet.hideDialog();
									Res<GetEnergyData> res = (Res<GetEnergyData>) obj;
									if (res != null) {
										if (res.getSuccess()) {
											GetEnergyData data = res.getData();											
											// A successful reply with null data leaves every view
											// as it was, with only the dialog removed.
											if (data != null) {
		                                       mTitle.setText(data.getCategoryName());
												mAdapter.setData(data.getItems());
												mProgressBar.setProgress(data.getScorePersentage(),
														data.getAdvancedPersentage(), data.getCategoryTips());
												mEnergyDes.setText(data.getCategoryDescipt());
												mClassType = data.getClassType();
												// When there are no top games, the whole
												// recommendation section is hidden; otherwise it
												// stays visible and the adapter gets the list.
												if (data.getTopGames() != null) {
												    mGameAdapter.setData(data.getTopGames());
												} else {
													mLayoutRecGames.setVisibility(View.GONE);
												}											
											}
										}
									} else {
										// A null reply is handled as a network problem and passed
										// to Util.isNetAvailable.
										Util.isNetAvailable(getApplicationContext());
									}
								}
							});
						}
					}
				});
	}
}
