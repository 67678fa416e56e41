/*
 * Shows a paged list of stories fetched by one of three server queries: library category, custom
 * list or keyword search. The query is chosen once in onCreate from the launching intent's bundle,
 * and the screen lets the user play, like, add to a custom list or share each story. Each loader
 * appends a non-empty page to the shared stories list, hands it to the adapter and advances
 * mNextPopPageIndex, and pull-from-end refreshes call the same loader again. Tapping an item hands
 * the whole list to MediaPlayerManager and opens the player screen. Playback state then flows back
 * through broadcasts to a bottom bar whose play, pause and next buttons drive the same manager,
 * and the receiver and service binding live between onStart and onStop.
 */
package com.belsalia.parent.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.PlayListAdapter;
import com.belsalia.parent.adapter.PlayListAdapter.OnItemMenuListener;
import com.belsalia.parent.data.GetUserStoryData;
import com.belsalia.parent.media.MediaPlayerManager;
import com.belsalia.parent.media.MediaPlayerManager.ServiceConnectionListener;
import com.belsalia.parent.modle.Story;
import com.belsalia.parent.params.GetCustomTypeStoriesParam;
import com.belsalia.parent.params.PostLikeStoryParam;
import com.belsalia.parent.params.SearchStoryParam;
import com.belsalia.parent.params.getLibStoryParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Acts as the click listener for every button registered in findViews and in the two popup
 * initialisers; onClick dispatches on the view id.
 */
public class StoryBankActivity extends BaseActivity {

	/**
	 * Number of stories requested per page by the library and custom-list loaders; the search
	 * request sets no page size.
	 */
	private static final int PageSize = 20;
	/**
	 * Values of the STORY_LIST_TYPE bundle entry; each selects the loader used in onCreate and on
	 * pull-to-refresh.
	 */
	public static final int STORY_LIST_CUSTOM = 1;
	public static final int STORY_LIST_MY_STORY = 2; // 故事库列表页面（或国学，英语、精选等分类下的故事列表）
	public static final int STORY_LIST_SEARCH = 3;

	private TextView mTitle;
	private ImageView mBack;
	private PullToRefreshListView mLvStories;

	private int classType;
	private String category;
	private String categoryType;
	private String categoryName;
	/**
	 * Overwritten in onCreate from the bundle, where a missing entry gives -1 and matches none of
	 * the list types, so nothing is loaded.
	 */
	private int storyListType = STORY_LIST_MY_STORY;
	private int mNextPopPageIndex = 1; // 加载更多时的页面索引,从1开始
	/**
	 * Accumulates every page loaded so far and is only ever appended to; the adapter and the media
	 * player list both read from it.
	 */
	private ArrayList<Story> stories = new ArrayList<Story>();
	private PlayListAdapter mAdapter;
	private boolean hasplay;

	private String customId;
	private Share share;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImgUrl;
	/**
	 * Thumbnail for WeChat and Sina shares, set by share() once the image loader reports, and null
	 * when loading failed; QQ shares pass shareImgUrl instead.
	 */
	private Bitmap shareImg;

	private View mBottomBar;
	private CircularImageView mBottomCover;
	private TextView mBottomTitle;
	private TextView mBottomAlbum;
	private ImageButton mBottomPlay;
	private ImageButton mBottomNext;

	private MediaPlayerManager mediaPlayerManager;
	private MediaPlayerBroadcastReceiver mediaPlayerBroadcastReceiver;

	/**
	 * Both flags start false, and every later update sets them as an opposite pair, so after the
	 * first play exactly one is true.
	 */
	private boolean isPlaying;
	private boolean isPause;

	/**
	 * Stops the player screen being started twice from repeated taps; cleared in onResume when
	 * this screen is back in front.
	 */
	private boolean hasOpenActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSharePopupWindow();
		initStoryPopupWindow();
		hasplay = false;
		// The launching intent must carry this bundle, because its STORY_LIST_TYPE entry is read
		// below without a null check.
		Bundle bundle = getIntent().getBundleExtra("DATA");

		if (mAdapter == null) {
			mAdapter = new PlayListAdapter(this, 2);
		}

		// Remembers the story whose menu was opened in the Item* and share fields, so the popup's
		// like, add and share buttons in onClick act on that story.
		mAdapter.setOnItemMenuListener(new OnItemMenuListener() {

			@Override
			public void onItemMenu(Story story, int position) {
				ItemStoryId = story.getStoryId();
				ItemStoryisLike = story.isLike();
				ItemCapacityId = story.getCapacityId();
				ItemIndex = position;
				shareTitle = story.getName();
				shareContent = "我太喜欢这个故事了!!";
				shareImgUrl = story.getSmallImgUrl();
				shareUrl = "www.story-share.example/webtest/parents/story/share/index.html?id=" + story.getStoryId();
				// The like entry shows the action a tap will take: for an already liked story it
				// offers to cancel the like, on a red background.
				if (ItemStoryisLike) {
					mTextLove.setText("取消赞");
					mLove.setBackgroundResource(R.drawable.shape_red);
				} else {
					mTextLove.setText("赞");
					mLove.setBackgroundResource(R.drawable.shape_gray);
				}
				// The mask is shown alongside the popup and hidden again by the popup's dismiss
				// listener.
				mPopStory.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
			}
		});

		// mLvStories is assigned only in findViews, so that must have run before this line.
		mLvStories.setAdapter(mAdapter);
		mLvStories.setOnItemClickListener(itemClickListener);

		storyListType = bundle.getInt("STORY_LIST_TYPE", -1);
		if (storyListType == STORY_LIST_MY_STORY) {
			category = bundle.getString("CATEGORY");
			categoryType = bundle.getString("CATEGORY_TYPE");
			categoryName = bundle.getString("CATEGORY_NAME");
			classType = bundle.getInt("CLASS_TYPE");

			mTitle.setText(categoryName);
			// The first request uses page index 1; later pages are requested by the refresh
			// listener below.
			getLibStory();
		} else if (storyListType == STORY_LIST_CUSTOM) {
			String customName = bundle.getString("CUSTOM_NAME");
			customId = bundle.getString("CUSTOM_ID");
			mTitle.setText(customName);
			getCustomTypeStories(customId);
		} else if (storyListType == STORY_LIST_SEARCH) {
			String keyWords = bundle.getString("KEY_WORD");
			mTitle.setText(keyWords);
			searchStory(keyWords);
		}

		// Only pulling at the end of the list triggers a load; a loader switches the mode to
		// DISABLED once a page comes back empty, which stops further pulls.
		mLvStories.setMode(Mode.PULL_FROM_END);
		mLvStories.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Library and custom lists fetch the next page with the current mNextPopPageIndex.
				// Search results are loaded once, so a pull there only ends the refresh indicator.
				if (storyListType == STORY_LIST_MY_STORY) {
					getLibStory();
				} else if (storyListType == STORY_LIST_CUSTOM) {
					getCustomTypeStories(customId);
				} else {
					mLvStories.post(new Runnable() {

						@Override
						public void run() {
							mLvStories.onRefreshComplete();
						}
					});
				}
			}
		});

		// Its service is bound in onStart, and mConnectionListener fills the bottom bar once the
		// connection is made.
		mediaPlayerManager = new MediaPlayerManager(this);
		mediaPlayerManager.setConnectionListener(mConnectionListener);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_story_bank;
	}

	@Override
	protected void findViews() {
		mTitle = (TextView) findViewById(R.id.action_bar_title);
		mBack = (ImageView) findViewById(R.id.back);
		mLvStories = (PullToRefreshListView) findViewById(R.id.lv_stories);
		mBack.setOnClickListener(this);

		mBottomBar = findViewById(R.id.bottom_bar);
		mBottomCover = (CircularImageView) findViewById(R.id.story_bottom_cover);
		mBottomTitle = (TextView) findViewById(R.id.story_bottom_title);
		mBottomAlbum = (TextView) findViewById(R.id.story_bottom_author);
		mBottomPlay = (ImageButton) findViewById(R.id.story_bottom_play_or_pause);
		mBottomNext = (ImageButton) findViewById(R.id.story_bottom_next);

		mBottomBar.setOnClickListener(this);
		mBottomPlay.setOnClickListener(this);
		mBottomNext.setOnClickListener(this);
	}

	private PopupWindow mPopSelectPicture;
	private View mPopupMask;
	private View mPopupShareView, mPopStoryMenu;
	private ImageView mImageWeixin, mImageFriend, mImageSina, mImageQQ;
	private TextView mPopupCancel;

	private View mLove, mAddCustomList, mShare;
	private TextView mTextLove;
	private PopupWindow mPopStory;

	/**
	 * Builds the share-target popup with four targets and a cancel button, whose clicks go to
	 * onClick; share() shows it once the thumbnail load finishes.
	 */
	private void initSharePopupWindow() {
		mPopupMask = findViewById(R.id.popup_mask);
		mPopupShareView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);
		mImageWeixin = (ImageView) mPopupShareView.findViewById(R.id.share_weixin);
		mImageFriend = (ImageView) mPopupShareView.findViewById(R.id.share_friend);
		mImageSina = (ImageView) mPopupShareView.findViewById(R.id.share_sina);
		mImageQQ = (ImageView) mPopupShareView.findViewById(R.id.share_qq);
		mPopupCancel = (TextView) mPopupShareView.findViewById(R.id.cancel_share);

		mImageWeixin.setOnClickListener(this);
		mImageFriend.setOnClickListener(this);
		mImageSina.setOnClickListener(this);
		mImageQQ.setOnClickListener(this);
		mPopupCancel.setOnClickListener(this);

		// The background drawable and outside-touchable setting let a tap outside the popup
		// dismiss it, which also hides the mask.
		mPopSelectPicture = new PopupWindow(mPopupShareView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopSelectPicture.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupMask.setVisibility(View.GONE);
			}
		});
		mPopSelectPicture.setOutsideTouchable(true);
		mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
	}

	/**
	 * Builds the per-story menu popup with like, add-to-custom-list and share entries; onItemMenu
	 * fills its state and shows it.
	 */
	private void initStoryPopupWindow() {
		mPopStoryMenu = LayoutInflater.from(this).inflate(R.layout.popupwindow_story_share, null, false);
		mLove = mPopStoryMenu.findViewById(R.id.layout_story_love);
		mAddCustomList = mPopStoryMenu.findViewById(R.id.layout_story_add_custom);
		mShare = mPopStoryMenu.findViewById(R.id.layout_story_share);
		mTextLove = (TextView) mPopStoryMenu.findViewById(R.id.story_love);

		mLove.setOnClickListener(this);
		mAddCustomList.setOnClickListener(this);
		mShare.setOnClickListener(this);

		mPopStory = new PopupWindow(mPopStoryMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopStory.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopStory.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupMask.setVisibility(View.GONE);
			}
		});
		mPopStory.setOutsideTouchable(true);
		mPopStory.setAnimationStyle(R.style.AnimationBottomToTop);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Fetched on every click before the switch, so the share cases always have an instance.
		share = Share.getsInstance(this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bottom_bar:
			// Opens the player screen at most once until onResume clears the flag.
			if (!hasOpenActivity) {
				Intent intent = new Intent(StoryBankActivity.this, StoryPlayingActivity2.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
				hasOpenActivity = true;
			}
			break;
		case R.id.story_bottom_play_or_pause:
			// player states: 4 prepared, 5 started, 6 paused
			if (isPlaying && !isPause && mediaPlayerManager.getPlayerState() == 5) {
				isPause = true;
				isPlaying = false;
				mediaPlayerManager.pause();
				mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_play);
			} else if (!isPlaying && isPause) {
				if (mediaPlayerManager.getPlayerState() == 6
						|| mediaPlayerManager.getPlayerState() == 4
						|| mediaPlayerManager.getPlayerState() == 5) {
					isPause = false;
					isPlaying = true;
					mediaPlayerManager.playContinue();
					mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_pause);
				}
			}
			break;
		case R.id.story_bottom_next:
			// Skips to the next story only while the player is in one of those three states.
			if (mediaPlayerManager.getPlayerState() == 5
					|| mediaPlayerManager.getPlayerState() == 6
					|| mediaPlayerManager.getPlayerState() == 4) {
				mediaPlayerManager.nextPlayer();
			}
			break;
		case R.id.share_weixin:
			// The boolean selects between the two WeChat share targets; both send shareImg, which
			// may be null.
			share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_friend:
			share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_sina:
			share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_qq:
			share.shareQQ(this, shareTitle, shareContent, shareUrl, shareImgUrl);
			break;
		case R.id.cancel_share:
			mPopSelectPicture.dismiss();
			break;
		case R.id.layout_story_love:
			// Sends the opposite of the remembered like state, so a liked story is unliked and
			// vice versa; the row updates only after the server replies.
			postLikeStory(ItemStoryId, ItemStoryisLike ? false : true, ItemIndex, ItemCapacityId);
			mPopStory.dismiss();
			break;
		case R.id.layout_story_add_custom:
			mPopStory.dismiss();
			// Passes the remembered story and capacity ids to CustomListActivity in its add mode.
			startActivity(new Intent(this, CustomListActivity.class)
					.putExtra("type", CustomListActivity.ADD_CUSTOM_LIST).putExtra("storyId", ItemStoryId)
					.putExtra("capacityId", ItemCapacityId));
			overridePendingTransition(R.anim.slide_out_left, android.R.anim.fade_out);
			break;
		case R.id.layout_story_share:
			mPopStory.dismiss();
			// Re-passes the fields set by onItemMenu; share() loads the thumbnail and then shows
			// the share popup.
			share(shareTitle, shareContent, shareUrl, shareImgUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests page mNextPopPageIndex of the current category, not ordered by latest, with the
	 * saved login token and user id. For example, after two successful pages the index is 3, so
	 * the next pull asks for page 3.
	 */
	private void getLibStory() {
		getLibStoryParam param = new getLibStoryParam();
		param.setPageIndex(mNextPopPageIndex);
		param.setIsByLatest(false);
		param.setPageSize(PageSize);
		param.setCategory(category);
		param.setCategoryType(categoryType);
		param.setClassType(classType);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

		RPCClient.getInstance().getLibStory(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				// Replies that arrive after the screen began finishing return here without
				// touching the views.
				if (StoryBankActivity.this == null || StoryBankActivity.this.isFinishing()) {
					StoryBankActivity.this.finish();
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Ended first so the refresh indicator stops on every reply, whether it
						// succeeded or not.
						mLvStories.onRefreshComplete();
						Res<GetUserStoryData> res = (Res<GetUserStoryData>) obj;
						if (res != null) {
							if (res.getSuccess()) {
								GetUserStoryData data = res.getData();
								// A non-empty page is appended and advances the page index. A null
								// or empty page disables further pulls, and the index stays where
								// it was.
								if (data != null && data.getStories() != null && data.getStories().size() > 0) {
									stories.addAll(data.getStories());
									mAdapter.setData(stories);
									mNextPopPageIndex++;
								} else {
									mLvStories.setMode(Mode.DISABLED);
								}
							} else {
								// Of the failure codes only 30002 is handled, by showing the
								// other-login hint and exiting the app; other failures leave the
								// list as it is.
								if (res.getErrorcode().equals("30002")) {
									ToastSet.ShowText(StoryBankActivity.this, R.string.hint_has_other_login);
									Util.exitAPP(StoryBankActivity.this);
								}
							}
						} else {
							// A null reply is treated as a network problem and handed to
							// Util.isNetAvailable.
							Util.isNetAvailable(getApplicationContext());
						}

					}
				});
			}

		});
	}

	/**
	 * Same paging and reply handling as getLibStory, but for the stories of the custom list with
	 * this id.
	 */
	private void getCustomTypeStories(String customId) {
		GetCustomTypeStoriesParam param = new GetCustomTypeStoriesParam();
		param.setPageIndex(mNextPopPageIndex);
		param.setPageSize(PageSize);
		param.setCustomId(customId);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

		RPCClient.getInstance().getCustomTypeStories(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				if (StoryBankActivity.this == null || StoryBankActivity.this.isFinishing()) {
					StoryBankActivity.this.finish();
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mLvStories.onRefreshComplete();
						Res<GetUserStoryData> res = (Res<GetUserStoryData>) obj;
						if (res != null) {
							if (res.getSuccess()) {
								GetUserStoryData data = res.getData();
								if (data != null && data.getStories() != null && data.getStories().size() > 0) {
									stories.addAll(data.getStories());
									mAdapter.setData(stories);
									mNextPopPageIndex++;
								} else {
									mLvStories.setMode(Mode.DISABLED);
								}
							} else {
								if (res.getErrorcode().equals("30002")) {
									ToastSet.ShowText(StoryBankActivity.this, R.string.hint_has_other_login);
									Util.exitAPP(StoryBankActivity.this);
								}
							}
						} else {
							Util.isNetAvailable(getApplicationContext());
						}

					}
				});
			}

		});
	}

	/**
	 * Same reply handling as the other loaders, but it sends no page size and is called only from
	 * onCreate, so only the first page of results is shown.
	 */
	private void searchStory(String keywords) {
		SearchStoryParam param = new SearchStoryParam();
		param.setPageIndex(mNextPopPageIndex);
		param.setKeywords(keywords);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

		RPCClient.getInstance().searchStory(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				if (StoryBankActivity.this == null || StoryBankActivity.this.isFinishing()) {
					StoryBankActivity.this.finish();
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mLvStories.onRefreshComplete();
						Res<GetUserStoryData> res = (Res<GetUserStoryData>) obj;
						if (res != null) {
							if (res.getSuccess()) {
								GetUserStoryData data = res.getData();
								if (data != null && data.getStories() != null && data.getStories().size() > 0) {
									stories.addAll(data.getStories());
									mAdapter.setData(stories);
									mNextPopPageIndex++;
								} else {
									mLvStories.setMode(Mode.DISABLED);
								}
							} else {
								if (res.getErrorcode().equals("30002")) {
									ToastSet.ShowText(StoryBankActivity.this, R.string.hint_has_other_login);
									Util.exitAPP(StoryBankActivity.this);
								}
							}
						} else {
							Util.isNetAvailable(getApplicationContext());
						}

					}
				});
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * State of the story whose menu was last opened, set in onItemMenu and read by the popup's
	 * click cases; ItemIndex is the adapter position later passed to setStoryLove.
	 */
	private String ItemStoryId;
	private boolean ItemStoryisLike;
	private String ItemCapacityId;
	private int ItemIndex;

	/**
	 * Sends the like or unlike and, on success, toasts the outcome and updates the adapter item at
	 * position; position must be the index the menu listener reported.
	 */
	public void postLikeStory(final String storyId, final boolean isLike, final int position, String capacityId) {

		PostLikeStoryParam param = new PostLikeStoryParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setStoryId(storyId);
		param.setIsLike(isLike);
		param.setCapacityId(capacityId);

		RPCClient.getInstance().postLikeStory(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				if (StoryBankActivity.this == null || StoryBankActivity.this.isFinishing()) {
					StoryBankActivity.this.finish();
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonResString res = (CommonResString) obj;
						if (res != null) {
							if (res.getSuccess()) {
								if (isLike) {
									ToastSet.ShowText(StoryBankActivity.this, "点赞成功");
								} else {
									ToastSet.ShowText(StoryBankActivity.this, "取消点赞");
								}
								// The row's like state changes only after the server confirms the
								// request.
								mAdapter.setStoryLove(position, isLike);
							} else {
								if (res.getErrorcode().equals("30002")) {
									ToastSet.ShowText(StoryBankActivity.this, R.string.hint_has_other_login);
									Util.exitAPP(StoryBankActivity.this);
								}
							}
						} else {
							Util.isNetAvailable(getApplicationContext());
						}

					}
				});
			}

		});
	}

	/**
	 * Stores the share fields, then loads a 100 by 100 pixel thumbnail of imgUrl; the popup
	 * appears from the loader's callbacks, not from this method.
	 */
	public void share(final String title, final String description, final String shareUrl, final String imgUrl) {
		shareTitle = title;
		shareContent = description;
		this.shareUrl = shareUrl;
		shareImgUrl = imgUrl;

		ImageSize imageSize = new ImageSize(100, 100); // 定义图片大小
		ImageLoader.getInstance().loadImage(imgUrl, imageSize, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure the popup still opens, and the WeChat and Sina shares go out without
				// a thumbnail.
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
				shareImg = null;
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The share popup opens once the thumbnail has loaded, or without it if loading
				// fails. If loading is cancelled, no popup appears.
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
				shareImg = loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Plays the tapped story from the full loaded list, fills the bottom bar, and opens the player
	 * screen.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one higher than adapter positions here, so position 1 is adapter
			// item 0.
			Story story = mAdapter.getItem(position - 1);
			// The whole list is handed to the player on each tap; the tapped story is then located
			// by indexOf in that same list.
			mediaPlayerManager.resetPlayerList(stories, 2);
			mediaPlayerManager.play(stories.indexOf(story));

			isPause = false;
			isPlaying = true;

			mBottomBar.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadBitmap(story.getSmallImgUrl(), mBottomCover);
			mBottomTitle.setText(story.getName());
			mBottomAlbum.setText(story.getAlbum());
			mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_pause);

			// setPlayingStory runs here only when the player screen opens; otherwise the highlight
			// comes from the receiver's broadcasts.
			if (!hasOpenActivity) {
				Intent intent = new Intent(StoryBankActivity.this, StoryPlayingActivity2.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
				mAdapter.setPlayingStory(story);
				hasOpenActivity = true;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen re-enables opening the player screen from the bar or a list
		// tap.
		hasOpenActivity = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh receiver is made on each start, so onStop unregisters the same instance that was
		// registered.
		mediaPlayerBroadcastReceiver = new MediaPlayerBroadcastReceiver();
		registerReceiver(mediaPlayerBroadcastReceiver, new IntentFilter("com.belsalia.parent.story.brocast"));
		mediaPlayerManager.startAndBindService();
	}

	@Override
	protected void onDestroy() {
		ToastSet.cancelToast();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onStart; after this, broadcasts no longer update the bottom bar until the next
		// start.
		unregisterReceiver(mediaPlayerBroadcastReceiver);
		mediaPlayerManager.unbindService();
	}

	private ServiceConnectionListener mConnectionListener = new ServiceConnectionListener() {

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onServiceConnected() {
			// Fills the bottom bar through the manager only once the service is bound.
			mediaPlayerManager.initBottomBar();
		}
	};

	/**
	 * Keeps the bottom bar, the play flags and the adapter highlight in step with player
	 * broadcasts; only flag 5 is handled.
	 */
	private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);

			// flag 5 carries a player state change
			if (flag == 5) {
				int playState = intent.getIntExtra("playerState", -1);

				// Paused: show the bar with the play icon and the cover, title and album sent in
				// the broadcast.
				if (playState == 6) {
					mBottomBar.setVisibility(View.VISIBLE);
					isPause = true;
					isPlaying = false;
					Story story = mediaPlayerManager.getPlayingStory();
					mAdapter.setPlayingStory(story);
					String coverUrl = intent.getStringExtra("cover");
					ImageLoaderUtil.loadBitmap(coverUrl, mBottomCover);
					mBottomTitle.setText(intent.getStringExtra("title"));
					mBottomAlbum.setText(intent.getStringExtra("album"));
					mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_play);
				} else if (playState == 5
						|| playState == 4
						|| playState == 3) {
					// For states 5, 4 and 3 the bar shows the playing story with the pause icon,
					// and the flags are set to playing.
					Story story = mediaPlayerManager.getPlayingStory();
					mAdapter.setPlayingStory(story);
					isPause = false;
					isPlaying = true;
					mBottomBar.setVisibility(View.VISIBLE);
					String coverUrl = intent.getStringExtra("cover");
					ImageLoaderUtil.loadBitmap(coverUrl, mBottomCover);
					mBottomTitle.setText(intent.getStringExtra("title"));
					mBottomAlbum.setText(intent.getStringExtra("album"));
					mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_pause);
				} else if (playState == 7) {
					// State 7 hides the bar; any other state leaves it as it is.
					mBottomBar.setVisibility(View.GONE);
				}

			}
		}
	}
}
