/*
 * Loads the drama activity home page from the server and shows it in one ListView. Running
 * activities appear as full-width banners and upcoming ones as two-per-row tiles, both inside the
 * list header, along with an optional message hint. Ended activities become the list rows.
 * onCreate reads the category id, builds the header and adapter, then calls getArtMain. Its
 * callback switches to the UI thread, clears and refills the header container, and hands the ended
 * list to the adapter. Banners, tiles and rows all open EventActivity with the title, link URL and
 * activity id as extras.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.ArtMainAdapter;
import com.belsalia.parent.data.ArtMainData;
import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.ArtTopMessage;
import com.belsalia.parent.params.GetArtMainParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.RatioImageView;

import java.util.ArrayList;

/**
 * 戏剧活动首页列表
 */
public class ArtMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys used by the screens started from here; AwardChildrenActivity reads
	 * ACTIVITY_NAME and ACTIVITY_ID as well.
	 */
	public static final String ACTIVITY_NAME = "activity_name";
	public static final String ACTIVITY_URL = "activity_url";
	public static final String ACTIVITY_ID = "activity_id";
	public static final String ACTIVITY_IS_END = "activity_end";
	// 活动是否有反馈
	public static final String HAS_FEEDBACK = "has_feedback";
	// 已领奖
	public static final String HAS_GETAWARD = "get_award";
	public static final String CATEGORY_ID = "category_id";

	private ImageButton mButtonBack;
	private ListView mList;

	private View mListHeader;
	private TextView mTextHeaderHint;
    private LinearLayout mLayoutNewArt;

	private ArtMainAdapter adapter;
	// 列表分类
    private int categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
            categoryId = intent.getIntExtra(CATEGORY_ID, -1);
		}

		adapter = new ArtMainAdapter(this);
		// The header goes in before setAdapter, because ListView on older platform versions
		// rejects addHeaderView once an adapter is set.
		addListHeader();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		getArtMain();
	}

	private void addListHeader() {
		mListHeader = LayoutInflater.from(this).inflate(R.layout.header_art_main, null);
		mTextHeaderHint = (TextView) mListHeader.findViewById(R.id.hint_has_finish);

		// One container holds both the running banners and the upcoming rows, in that order.
		mLayoutNewArt = (LinearLayout) mListHeader.findViewById(R.id.layout_new_art);

		mList.addHeaderView(mListHeader);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header takes position 0, so row n maps to adapter index n - 1 and a tap on the
		// header is ignored.
		if (position - 1 >= 0) {
			Art art = adapter.getItem(position - 1);
			if (art != null) {
				Intent intent = new Intent(this, EventActivity.class);
				intent.putExtra(ArtMainActivity.ACTIVITY_NAME, art.getTitle());
				intent.putExtra(ArtMainActivity.ACTIVITY_URL, art.getLinkUrl());
				intent.putExtra(ArtMainActivity.ACTIVITY_ID, art.getActivityId());
				startActivity(intent);
			}
		}
	}


	private void addNewArt(ArrayList<Art> artList) {
		if (artList != null) {
			for (final Art art : artList) {
			    RatioImageView artImage = new RatioImageView(this);
			    artImage.setRadioWidth(750);
			    artImage.setRadioHeight(320);
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			            LinearLayout.LayoutParams.MATCH_PARENT,
			            LinearLayout.LayoutParams.WRAP_CONTENT);
			    params.topMargin = Util.dp2px(this, 5);
			    artImage.setLayoutParams(params);
			    artImage.setBackgroundResource(R.drawable.defaut_art_new);
			    artImage.setScaleType(ImageView.ScaleType.FIT_XY);
			    artImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArtMainActivity.this, EventActivity.class);
                        intent.putExtra(ArtMainActivity.ACTIVITY_NAME, art.getTitle());
                        intent.putExtra(ArtMainActivity.ACTIVITY_URL, art.getLinkUrl());
                        intent.putExtra(ArtMainActivity.ACTIVITY_ID, art.getActivityId());
                        // Only banners send ACTIVITY_IS_END (false); taps on tiles and list rows
                        // leave it out.
                        intent.putExtra(ArtMainActivity.ACTIVITY_IS_END, false);
                        startActivity(intent);
                    }
                });

				ImageLoaderUtil.loadBitmap(art.getImage(), artImage);
				mLayoutNewArt.addView(artImage);
			}
		}
	}

	private void addForecastArt(ArrayList<Art> artList) {
        if (artList != null) {
            // Row count is the item count divided by two, rounded up: 5 items give 3 rows, the
            // last holding only a left tile, and an empty list adds no rows.
            for (int i = 0; i < (artList.size() + 1) / 2;i++) {
                LinearLayout layoutForecast = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.view_forecast, null);
                RatioImageView leftImage = (RatioImageView) layoutForecast.findViewById(R.id.forecast_left);
                RatioImageView rightImage = (RatioImageView) layoutForecast.findViewById(R.id.forecast_right);

                // 每行显示两个活动
                final Art artLeft = artList.get(i * 2);
                // The right slot exists only if index 2i+1 is in range. With 5 items, row 2 has
                // its left tile at index 4, and index 5 is out of range, so the right tile is
                // null.
                final Art artRight = i * 2 + 1 < artList.size() ? artList.get(i * 2 + 1) : null;

                ImageLoaderUtil.loadBitmap(artList.get(i * 2).getImage(), leftImage);
                if (artRight != null) {
                    ImageLoaderUtil.loadBitmap(artRight.getImage(), rightImage);
                } else {
                    // INVISIBLE, unlike GONE, keeps the empty slot's space in the row.
                    rightImage.setVisibility(View.INVISIBLE);
                }
                leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArtMainActivity.this, EventActivity.class);
                        intent.putExtra(ArtMainActivity.ACTIVITY_NAME, artLeft.getTitle());
                        intent.putExtra(ArtMainActivity.ACTIVITY_URL, artLeft.getLinkUrl());
                        intent.putExtra(ArtMainActivity.ACTIVITY_ID, artLeft.getActivityId());
                        startActivity(intent);
                    }
                });

                rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArtMainActivity.this, EventActivity.class);
                        intent.putExtra(ArtMainActivity.ACTIVITY_NAME, artRight.getTitle());
                        intent.putExtra(ArtMainActivity.ACTIVITY_URL, artRight.getLinkUrl());
                        intent.putExtra(ArtMainActivity.ACTIVITY_ID, artRight.getActivityId());
                        startActivity(intent);
                    }
                });
                // Each tile row is appended below the banners in the same header container.
                mLayoutNewArt.addView(layoutForecast);
            }
        }
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_art_main;
	}

	@Override
	protected void findViews() {
		mList = (ListView) findViewById(R.id.art_list);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Requests the page with the stored login token and user id plus categoryId; the reply is
	 * expected to be a Res wrapping ArtMainData.
	 */
	private void getArtMain() {
		GetArtMainParam param = new GetArtMainParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
        param.setCategoryId(categoryId);
		RPCClient.getInstance().getArtMain(param, new RPCClient.OnRequestListener() {
			@Override
			public void onRequest(final int result, int requestCode, int requestId, final Object response) {
				if (ArtMainActivity.this == null)
					return;
				// The reply can arrive after the screen has started closing; returning here keeps
				// a finishing activity's views untouched.
				if (ArtMainActivity.this.isFinishing()) {
					return;
				}
				// runOnUiThread posts the view updates to the main thread when the callback runs
				// on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Res<ArtMainData> res = (Res<ArtMainData>) response;
						if (res != null) {
							if (res.getSuccess()) {
								ArtMainData data = res.getData();
                                //进行中
                                mLayoutNewArt.removeAllViews();
								addNewArt(data.getGoingList());
								addForecastArt(data.getPrepareList());
                                // Ended activities feed the adapter, which supplies the list rows
                                // under the header.
                                adapter.setData(data.getEndList());
								//消息提示
								final ArtTopMessage message = data.getMessage();
								if (message != null) {
									if (message.isHasMsg()) {
										mTextHeaderHint.setVisibility(View.VISIBLE);
										mTextHeaderHint.setText(message.getMsgText());
										//设置点击回复
										mTextHeaderHint.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Message type 1 opens AddressAwardEditActivity with
												// the award's title and activity id. Any other type
												// opens MyArtActivity with HAS_FEEDBACK false. Both
												// paths then close this screen.
												if (message.getMsgType() == 1) {
													Intent intent = new Intent(ArtMainActivity.this, AddressAwardEditActivity.class);
													intent.putExtra(ArtMainActivity.ACTIVITY_NAME,message.getAward().getTitle());
													intent.putExtra(ArtMainActivity.ACTIVITY_ID,message.getAward().getActId());
													startActivity(intent);
													finish();
												} else {
													Intent intent = new Intent(ArtMainActivity.this, MyArtActivity.class);
													intent.putExtra(ArtMainActivity.HAS_FEEDBACK, false);
													startActivity(intent);
													finish();
												}
											}
										});
									} else {
										// If the message says there is nothing to show, the hint
										// is hidden. If no message object comes back at all, the
										// hint keeps its current visibility.
										mTextHeaderHint.setVisibility(View.GONE);
									}
								}
							} else {
								// Among failures, only error code "30002" is acted on: a toast is
								// shown and Util.exitAPP is called. Other error codes change
								// nothing on screen.
								if (res.getErrorcode().equals("30002")) {
									ToastSet.ShowText(ArtMainActivity.this, R.string.hint_has_other_login);
									Util.exitAPP(ArtMainActivity.this);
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
