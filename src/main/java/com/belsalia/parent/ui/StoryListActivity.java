/*
 * Shows a category's stories in two swipeable tabs, each a StoryListFragment built from the same
 * intent bundle but with isByLast set to false or true, and manages a bottom player bar and two
 * popup menus around them. A fragment's item-menu callback (onItemMenu) stores the chosen story in
 * fields, and the like, add-to-list and share clicks in onClick then read those fields. Playback
 * goes through a MediaPlayerManager that is bound in onStart and unbound in onStop. A broadcast
 * receiver registered over the same span keeps the bar, the isPlaying/isPause flags and both
 * fragments' playing story in step with the player.
 */
package com.belsalia.parent.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.media.MediaPlayerManager;
import com.belsalia.parent.modle.Story;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.ui.fragment.StoryListFragment;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.widgets.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事列表
 */
public class StoryListActivity extends BaseFragmentActivity implements StoryListFragment.onItemMenuListener {

    /**
     * True when the launching intent carried FROM_HOME_PAGE; onDestroy stops playback only in that
     * case.
     */
    private boolean fromHomePage;

    /**
     * Holds exactly two fragments after initData: index 0 built with isByLast false, index 1 with
     * isByLast true. MyAdapter pages and fragmentTag both index into this list.
     */
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private TextView mTitle;
    private ViewPager mViewPager;
    private FixedIndicatorView mIndicator;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    private MyAdapter myAdapter;
    private Bundle popbundle;
    private Bundle lastbundle;
    /**
     * Index of the tab whose fragment opened the item menu, 0 or 1; the like action uses it to
     * reach the same fragment.
     */
    private int fragmentTag;

    private View mPopStoryMenu;
    private PopupWindow mPopStory;
    private View mLove;
    private View mAddCustomList;
    private View mShare;
    private TextView mTextLove;

    private View mPopupShareView;
    private PopupWindow mPopSelectPicture;
    private ImageView mImageWeixin;
    private ImageView mImageFriend;
    private ImageView mImageSina;
    private ImageView mImageQQ;
    private TextView mPopupCancel;
    private View mPopupMask;

    /**
     * These Item* fields hold the story chosen in the last onItemMenu call and stay set after the
     * popup closes.
     */
    private String ItemStoryId;
    private boolean ItemStoryisLike;
    private String ItemCapacityId;
    private int ItemIndex;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImgUrl;
    /**
     * Fetched again on each click in onClick rather than once at creation.
     */
    private Share share;
    /**
     * Thumbnail for the bitmap-based share targets; it is null when the last cover load failed,
     * and left unchanged until a load finishes.
     */
    private Bitmap shareImg;

    private View mBottomBar;
    private ImageView mBack;
    private CircularImageView mBottomCover;
    private TextView mBottomTitle;
    private TextView mBottomAlbum;
    private ImageButton mBottomPlay;
    private ImageButton mBottomNext;
    private MediaPlayerBroadcastReceiver mediaPlayerBroadcastReceiver;
    /**
     * isPlaying and isPause are always written as a pair, one true and one false, by the receiver,
     * playStory and the play/pause click. The play/pause toggle only acts when they disagree.
     */
    private boolean isPlaying;
    private boolean isPause;
    /**
     * Guards against opening StoryPlayingActivity2 twice in a row; it is cleared in onResume, so
     * returning to this screen allows the next open.
     */
    private boolean hasOpenActivity;

    private MediaPlayerManager mediaPlayerManager;
    /**
     * Called back by mediaPlayerManager once the service bound in onStart connects, so the bottom
     * bar is only initialised when the service is available.
     */
    private MediaPlayerManager.ServiceConnectionListener mConnectionListener = new MediaPlayerManager.ServiceConnectionListener() {

        @Override
        public void onServiceDisconnected() {

        }

        @Override
        public void onServiceConnected() {
            mediaPlayerManager.initBottomBar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        // initData and the indicator setup below use mTitle and mIndicator, which only findViews
        // assigns, so those views must already be found before these lines run.
        initData();
        initStoryPopupWindow();
        initSharePopupWindow();

        inflate = LayoutInflater.from(getApplicationContext());

        // Blue underline bar, 5 high, under the selected tab.
        mIndicator.setScrollBar(new ColorBar(getApplicationContext(), resources.getColor(R.color.text_blue_dis), 5));
        float selectSize = 20.0F;
        float unSelectSize = 17.0F;
        int selectColor = resources.getColor(R.color.text_blue_dis);
        int unSelectColor = resources.getColor(R.color.text_color_gray);
        // Selected tab text is blue at 20, others gray at 17; the listener blends between the two
        // while swiping.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));

        indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        // Only builds the adapter if none exists yet; the adapter serves the fragments straight
        // from mTabContents.
        if (myAdapter == null) {
            myAdapter = new MyAdapter(getSupportFragmentManager());
        }
        indicatorViewPager.setAdapter(myAdapter);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

            @Override
            public void onIndicatorPageChange(int i, int i2) {

            }
        });

        // Created after the pager is set up; onStart then binds it, and the connection listener
        // above depends on this field being set by then.
        mediaPlayerManager = new MediaPlayerManager(this);
        mediaPlayerManager.setConnectionListener(mConnectionListener);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_story_list;
    }

    /**
     * Builds both tab fragments from copies of the intent's DATA bundle, so setting isByLast on
     * one copy never affects the other or the intent. The title comes from the CATEGORY_NAME entry
     * of the same bundle.
     */
    private void initData() {
        fromHomePage = getIntent().getBooleanExtra("FROM_HOME_PAGE", false);
        // Empties the list first, so a repeat call still leaves exactly two fragments.
        mTabContents.removeAll(mTabContents);
        popbundle = new Bundle(getIntent().getBundleExtra("DATA"));
        mTitle.setText(popbundle.getString("CATEGORY_NAME"));
        popbundle.putBoolean("isByLast", false);
        lastbundle = new Bundle(getIntent().getBundleExtra("DATA"));
        lastbundle.putBoolean("isByLast", true);
        mTabContents.add(StoryListFragment.newInstance(popbundle));
        mTabContents.add(StoryListFragment.newInstance(lastbundle));
    }

    /**
     * Builds the per-story menu popup (like, add to custom list, share) with this activity as
     * click handler for its three rows. It is focusable with a translucent dark background.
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

        mPopStory = new PopupWindow(mPopStoryMenu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopStory.setBackgroundDrawable(new ColorDrawable(0x55000000));
        // Hides the screen mask however the popup closes, whether by a click handler or by an
        // outside touch.
        mPopStory.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        mPopStory.setOutsideTouchable(true);
        mPopStory.setAnimationStyle(R.style.AnimationBottomToTop);
    }

    /**
     * Builds the share-target popup the same way as the story menu, with four share targets plus a
     * cancel row, all routed to onClick.
     */
    private void initSharePopupWindow() {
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

        mPopSelectPicture = new PopupWindow(mPopupShareView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupMask.setVisibility(View.GONE);
            }
        });
        mPopSelectPicture.setOutsideTouchable(true);
        mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        share = Share.getsInstance(this);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_weixin:
                share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_friend:
                share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_sina:
                share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_qq:
                // QQ is given the image URL, while the other three targets get the loaded bitmap.
                share.shareQQ(this, shareTitle, shareContent, shareUrl, shareImgUrl);
                break;
            case R.id.cancel_share:
                mPopSelectPicture.dismiss();
                break;

            case R.id.layout_story_love:
                mPopStory.dismiss();
                // Uses the tab index recorded in onItemMenu. Example: a menu opened from tab 1
                // sets fragmentTag to 1, so the like request goes to the isByLast=true fragment
                // with the inverted like state.
                StoryListFragment storyListFragment = (StoryListFragment) myAdapter.getFragmentForPage(fragmentTag);
                storyListFragment.postLikeStory(ItemStoryId, !ItemStoryisLike, ItemIndex, ItemCapacityId);
                break;
            case R.id.layout_story_add_custom:
                mPopStory.dismiss();
                startActivity(new Intent(this, CustomListActivity.class)
                        .putExtra("type", CustomListActivity.ADD_CUSTOM_LIST)
                        .putExtra("storyId", ItemStoryId).putExtra("capacityId", ItemCapacityId));
                overridePendingTransition(R.anim.slide_out_left, android.R.anim.fade_out);
                break;
            case R.id.layout_story_share:
                mPopStory.dismiss();
                // Passes the fields back into share(), which reloads the cover and shows the share
                // popup only when the load finishes.
                share(shareTitle, shareContent, shareUrl, shareImgUrl);
                break;

            case R.id.story_bottom_play_or_pause:// 播放 or 暂停
                // Pauses only when the flags say playing and the manager reports state 5. Resumes
                // only when the flags say paused and the state is 4, 5 or 6. With any other state
                // the click changes nothing.
                if (isPlaying && !isPause) {
                    if (mediaPlayerManager.getPlayerState() == 5) {
                        isPause = true;
                        isPlaying = false;
                        mediaPlayerManager.pause();
                        mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_play);
                    }
                } else if (!isPlaying && isPause) {
                    if (mediaPlayerManager.getPlayerState() == 4
                            || mediaPlayerManager.getPlayerState() == 6
                            || mediaPlayerManager.getPlayerState() == 5) {
                        isPause = false;
                        isPlaying = true;
                        mediaPlayerManager.playContinue();
                        mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_pause);
                    }
                }
                break;
            case R.id.story_bottom_next:// 下一首
                // Skips to the next story only in player states 4, 5 or 6; other states ignore the
                // click.
                if (mediaPlayerManager.getPlayerState() == 6
                        || mediaPlayerManager.getPlayerState() == 5
                        || mediaPlayerManager.getPlayerState() == 4) {
                    mediaPlayerManager.nextPlayer();
                }
                break;
            case R.id.bottom_bar:
                // Same guard as in playStory, so one tap cannot start the player screen twice
                // before onResume clears the flag.
                if (!hasOpenActivity) {
                    Intent intent = new Intent(this, StoryPlayingActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
                    hasOpenActivity = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicator = (FixedIndicatorView) findViewById(R.id.indicator);
        mTitle = (TextView) findViewById(R.id.action_bar_title);
        mPopupMask = findViewById(R.id.popup_mask);

        mBack = (ImageView) findViewById(R.id.back);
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

    /**
     * StoryListFragment中弹出popupwindow时的回调，可用来获取当前被点击的Story信息，对其的favor和addCustom操作
     */
    @Override
    public void onItemMenu(Story story, int position, boolean isByLast) {
        // Maps the fragment's flag to its list index, matching the order initData added them:
        // false is 0, true is 1.
        if (isByLast) {
            fragmentTag = 1;
        } else {
            fragmentTag = 0;
        }
        ItemStoryId = story.getStoryId();
        ItemStoryisLike = story.isLike();
        ItemCapacityId = story.getCapacityId();
        ItemIndex = position;

        // The share fields are filled here so that the share row can use them without another
        // lookup. shareUrl appends the story id as the id query parameter.
        shareTitle = story.getName();
        shareContent = "我太喜欢这个故事了!!";
        shareImgUrl = story.getSmallImgUrl();
        shareUrl = "www.storyshare.example/story/share/index.html?id=" + story.getStoryId();


        // The like row shows the action the click will perform, which is the opposite of the
        // current state: unlike on red, or like on gray.
        if (ItemStoryisLike) {
            mTextLove.setText("取消赞");
            mLove.setBackgroundResource(R.drawable.shape_red);
        } else {
            mTextLove.setText("赞");
            mLove.setBackgroundResource(R.drawable.shape_gray);
        }
        // The mask is anchored as the popup's parent view and shown behind it; the dismiss
        // listener hides it again.
        mPopStory.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
        mPopupMask.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the share fields, then shows the share popup once the cover image has loaded at
     * 100x100, or without it if loading fails. If loading is cancelled, the popup never appears.
     */
    public void share(String title, String description, String shareUrl, String imgUrl) {
        this.shareTitle = title;
        this.shareContent = description;
        this.shareUrl = shareUrl;
        shareImgUrl = imgUrl;
        ImageSize imageSize = new ImageSize(100, 100);
        ImageLoader.getInstance().loadImage(imgUrl, imageSize, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                // The popup still opens without a thumbnail; the bitmap share targets then receive
                // null.
                shareImg = null;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
     * Serves the two fixed tabs: a reused or newly inflated TextView label per tab, and the
     * matching fragment from mTabContents.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments initData puts in mTabContents.
            return 2;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the tab view passed in when present, so only the text is reset for each
            // position.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            switch (position) {
                case 0:
                    textView.setText("最火");
                    break;
                case 1:
                    textView.setText("最新");
                    break;

            }

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return mTabContents.get(position);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        hasOpenActivity = false;
    }

    @Override
    protected void onStart() {
        // Registers a new receiver on each start and binds the player service. onStop reverses
        // both, so the receiver and binding exist only while the activity is visible.
        super.onStart();
        mediaPlayerBroadcastReceiver = new MediaPlayerBroadcastReceiver();
        registerReceiver(mediaPlayerBroadcastReceiver, new IntentFilter("com.belsalia.parent.story.brocast"));
        mediaPlayerManager.startAndBindService();
    }

    @Override
    protected void onDestroy() {
        ToastSet.cancelToast();
        // Stops playback only for sessions opened from the home page; otherwise the player keeps
        // running after this screen closes.
        if (fromHomePage) {
            mediaPlayerManager.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver created in the matching onStart, so each receiver instance is
        // registered exactly once.
        unregisterReceiver(mediaPlayerBroadcastReceiver);
        mediaPlayerManager.unbindService();
    }

    /**
     * Mirrors player broadcasts onto the screen. It only reacts to flag 5 and switches on the
     * playerState extra; states other than 3 to 7 and a missing extra (-1) are ignored.
     */
    private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 5) {
                int playState = intent.getIntExtra("playerState", -1);
                // State 6 shows the bar with the play icon and marks the pair as paused. The story
                // details come from the broadcast, while both fragments get the manager's current
                // story.
                if (playState == 6) {
                    mBottomBar.setVisibility(View.VISIBLE);
                    isPause = true;
                    isPlaying = false;
                    Story story = mediaPlayerManager.getPlayingStory();
                    StoryListFragment storyListFragment = (StoryListFragment) myAdapter.getFragmentForPage(0);
                    storyListFragment.setPlayingStory(story);
                    StoryListFragment storyListFragment2 = (StoryListFragment) myAdapter.getFragmentForPage(1);
                    storyListFragment2.setPlayingStory(story);

                    ImageLoaderUtil.loadBitmap(intent.getStringExtra("cover"), mBottomCover);
                    mBottomTitle.setText(intent.getStringExtra("title"));
                    mBottomAlbum.setText(intent.getStringExtra("album"));
                    mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_play);

                } else if (playState == 5
                        || playState == 4
                        || playState == 3) {

                    Story story = mediaPlayerManager.getPlayingStory();
                    StoryListFragment storyListFragment = (StoryListFragment) myAdapter.getFragmentForPage(0);
                    storyListFragment.setPlayingStory(story);
                    StoryListFragment storyListFragment2 = (StoryListFragment) myAdapter.getFragmentForPage(1);
                    storyListFragment2.setPlayingStory(story);
                    isPause = false;
                    isPlaying = true;
                    mBottomBar.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadBitmap(intent.getStringExtra("cover"), mBottomCover);
                    mBottomTitle.setText(intent.getStringExtra("title"));
                    mBottomAlbum.setText(intent.getStringExtra("album"));
                    mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_pause);
                } else if (playState == 7){
                    // State 7 hides the bar without changing the flags.
                    mBottomBar.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Replaces the player queue with storyList and plays from the given story's position in it.
     * The bar and both fragments are updated at once instead of waiting for a broadcast, and the
     * player screen opens unless hasOpenActivity is already set.
     */
    public void playStory(Story story, ArrayList<Story> storyList){
        mediaPlayerManager.resetPlayerList(storyList, 2);
        // The index comes from indexOf, so a story that appears twice in the list starts at its
        // first occurrence.
        mediaPlayerManager.play(storyList.indexOf(story));
        isPause = false;
        isPlaying = true;
        mBottomBar.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadBitmap(story.getSmallImgUrl(), mBottomCover);
        mBottomTitle.setText(story.getName());
        mBottomAlbum.setText(story.getAlbum());
        mBottomPlay.setBackgroundResource(R.drawable.selector_bottom_pause);
        StoryListFragment storyListFragment = (StoryListFragment) myAdapter.getFragmentForPage(0);
        storyListFragment.setPlayingStory(story);
        StoryListFragment storyListFragment2 = (StoryListFragment) myAdapter.getFragmentForPage(1);
        storyListFragment2.setPlayingStory(story);

        if (!hasOpenActivity) {
            Intent intent = new Intent(this, StoryPlayingActivity2.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
            hasOpenActivity = true;
        }
    }



}
