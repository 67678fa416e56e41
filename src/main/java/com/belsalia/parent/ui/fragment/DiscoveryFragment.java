/*
 * Builds the discovery screen: a pull-to-refresh list whose header holds an auto-rotating banner
 * pager with page dots, award, feedback and egg entries, and one recommended friend, while the
 * list rows show friends' latest updates. onCreateView inflates the header, attaches adapters and
 * listeners, then calls getDiscoverBanner, which is also the pull-to-refresh action. Its callback
 * refills the shared banner list, award and feedback flags, recommended friend and list data on
 * the UI thread. Banner rotation runs as mHandler and onPageSelected rescheduling each other every
 * 4000 ms, and onPause stops it by dropping pending messages.
 */
package com.belsalia.parent.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.DiscoveryAdapter;
import com.belsalia.parent.data.DiscoveryBannerData;
import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.DiscoveryAward;
import com.belsalia.parent.modle.DiscoveryFriend;
import com.belsalia.parent.modle.UserActivity;
import com.belsalia.parent.params.DiscoveryBannerParam;
import com.belsalia.parent.params.DiscoveryChangeRecommedParam;
import com.belsalia.parent.res.DiscoveryBannerRes;
import com.belsalia.parent.res.DiscoveryChangeRecommedRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.AddressAwardEditActivity;
import com.belsalia.parent.ui.AwardChildrenActivity;
import com.belsalia.parent.ui.EggActivity;
import com.belsalia.parent.ui.EnergyCommentActivity;
import com.belsalia.parent.ui.EventActivity;
import com.belsalia.parent.ui.MyArtActivity;
import com.belsalia.parent.ui.WeidouActivity;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DiscoveryFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView mListView;
    private View mHeader;
    private Button mButtonDemo;
    private ViewPager mViewPagerBanner;
    private LinearLayout mLayoutDot;
    /**
     * Shared by reference with BannerAdapter, so it is cleared and refilled in place rather than
     * reassigned, which lets the pager see new banners.
     */
    private ArrayList<Art> mBannerList;
    private ImageView mImageEgg;
    private View mLayoutFeedBack;
    /**
     * Set from the last banner response and false until one arrives; onClick passes it to
     * MyArtActivity.
     */
    private boolean mHasFeedBack;
    private View mLayoutAward;
    /**
     * Chooses which award activity onClick opens; false until a response reports a received award.
     */
    private boolean mHasGetAward;
    private String mActivityTitle;
    private String mActivityId;
    private View mLayoutFriendRecommend;
    private ImageView mTextChange;
    /**
     * The friend shown in the header recommend area; null until a response supplies one, which
     * onClick checks before opening the comment screen.
     */
    DiscoveryFriend mRecommendFriend;
    private BannerAdapter mBannerAdapter;
    private TextView mTextRecommendEnergy;
    private TextView mTextRecommendName;
    private CircularImageView mImageRecommendHeader;
    private DiscoveryAdapter mAdapter;
    private View mRootView;
    private UserActivity mUserActivity;
    
    
    /**
     * Intent extra keys; BannerAdapter also uses the name, URL and id keys when opening
     * EventActivity.
     */
    public static final String ACTIVITY_NAME = "activity_name";
    public static final String ACTIVITY_URL = "activity_url";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String HAS_FEEDBACK = "has_feedback";
    public static final String HAS_GETAWARD = "get_award";

    // banner滚动
    private int currentItem;
    /**
     * Each message advances the banner one page with wrap-around but posts no follow-up itself;
     * moving the page fires onPageSelected, which queues the next message, so the loop continues
     * only while the page changes.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // With zero or one banner nothing moves, which also keeps the modulo below from
            // dividing by a zero count.
            if(mBannerList.size()>1){
                // Example: with 3 banners and currentItem 2, (2+1)%3 gives 0, so the pager jumps
                // back to the first banner without animation.
                currentItem = (currentItem+1) % mViewPagerBanner.getAdapter().getCount();
                mViewPagerBanner.setCurrentItem(currentItem, false);
            }
            super.handleMessage(msg);
        };
    };
    
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Created before initHeader so BannerAdapter receives the same list instance that the
        // response callback later fills.
        mBannerList = new ArrayList<>();
        mRootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        
        
        // 1. 创建header
        initHeader(inflater);
        
        // 2. 创建adapter
        mListView.getRefreshableView().addHeaderView(mHeader);
        // The header is added to the inner ListView just above, before the adapter is set, which
        // older ListView versions require.
        mAdapter = new DiscoveryAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        
        
        // 3. 获取数据
        getDiscoverBanner();
        
        return mRootView;
    }

    /**
     * Inflates the header without a parent, looks up its views, routes all five clickable header
     * views to this fragment's onClick, and attaches the banner adapter over the shared
     * mBannerList.
     */
    private void initHeader(LayoutInflater inflater) {
        mHeader = inflater.inflate(R.layout.listview_item_discovery_header, null);
        mLayoutDot = (LinearLayout)mHeader.findViewById(R.id.layout_dot);
        mViewPagerBanner = (ViewPager)mHeader.findViewById(R.id.viewpager);
        mLayoutAward = mHeader.findViewById(R.id.discovery_infor_award);
        mImageEgg = (ImageView)mHeader.findViewById(R.id.discovery_egg_image);
        mLayoutFeedBack = mHeader.findViewById(R.id.discovery_infor_publish);
        
        
        mTextChange = (ImageView)mHeader.findViewById(R.id.discovery_change);
        mImageRecommendHeader = (CircularImageView)mHeader.findViewById(R.id.other_student_header);
        mTextRecommendName = (TextView)mHeader.findViewById(R.id.other_name);
        mTextRecommendEnergy = (TextView)mHeader.findViewById(R.id.other_discripe);
        mLayoutFriendRecommend = mHeader.findViewById(R.id.layout_friend_reccomment);
        mLayoutAward.setOnClickListener(this);
        mLayoutFeedBack.setOnClickListener(this);
        mImageEgg.setOnClickListener(this);
        mTextChange.setOnClickListener(this);
        mLayoutFriendRecommend.setOnClickListener(this);
        
        
        mBannerAdapter = new BannerAdapter(getActivity(), mBannerList);
        mViewPagerBanner.setAdapter(mBannerAdapter);
        mViewPagerBanner.setOnPageChangeListener(this);
    }

    
    
    
    @Override
    public void onResume() {
        // Resets the rotation counter on each resume, so the next automatic tick targets page 1
        // whatever page is shown; nothing here reposts a tick, so rotation restarts on the next
        // banner response or page selection.
        currentItem = 0;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops any pending rotation tick (all ticks use what 0) so the pager does not advance
        // while the fragment is paused.
        mHandler.removeMessages(0);
        super.onPause();
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull reloads every header and list section through the same request; its callback ends
        // the refresh indicator.
        getDiscoverBanner();
    }

    /**
     * Sends the stored login token and user id; the listener may run off the UI thread, so it
     * returns when the activity is gone or finishing and otherwise posts all view updates to the
     * UI thread.
     */
    private void getDiscoverBanner() {
        DiscoveryBannerParam param = new DiscoveryBannerParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getDiscoveryBanner(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (null == getActivity() || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the refresh indicator first, whatever the response holds.
                        mListView.onRefreshComplete();
                        DiscoveryBannerRes res = (DiscoveryBannerRes)obj;
                        if (res != null) {
                            if (res.getSuccess()) {
                                DiscoveryBannerData data = res.getData();
                                if (data != null) {
                                    // Refilled in place because the adapter holds this list; since
                                    // getItemPosition returns POSITION_NONE, notifyDataSetChanged
                                    // rebuilds every banner page.
                                    mBannerList.clear();
                                    mBannerList.addAll(data.getActivities());
                                    mBannerAdapter.notifyDataSetChanged();
                                    UserActivity mUserActivity = data.getUserActivity();
                                    
                                    if (mUserActivity != null) {
                                        mHasFeedBack = mUserActivity.isHasExpertPraise();
                                        if (mHasFeedBack) {
                                        }else{
                                        }
                                    }
                                    
                                    
                                    // 更新活动领奖项
                                    DiscoveryAward award = data.getAward();
                                    // Becomes false when no award is sent, sending the award click
                                    // to AwardChildrenActivity; title and id keep their previous
                                    // values in that case.
                                    mHasGetAward = award != null && award.isGetAward();
                                    if (award != null) {
                                        if (award.isGetAward()) {
                                        }else{
                                        }
                                        mActivityTitle = award.getActTitle();
                                        mActivityId = award.getActivityId();
                                    }
                                    
                                    
                                    // 更新推荐好友
                                    ArrayList<DiscoveryFriend> recommendFriends = data.getUserCapacitiy();
                                    // Only the first recommended friend is shown; a missing or
                                    // empty list leaves the previous friend and header views
                                    // unchanged.
                                    if (recommendFriends != null && recommendFriends.size()>0) {
                                        mRecommendFriend = recommendFriends.get(0);
                                        ImageLoaderUtil.loadBitmap(mRecommendFriend.getHeadSmall(), mImageRecommendHeader, R.drawable.head_default);
                                        mTextRecommendName.setText(mRecommendFriend.getNickName());
                                        // The friend's capacity fills the placeholder of the
                                        // update_energy format string.
                                        mTextRecommendEnergy.setText(String.format(getString(R.string.update_energy), mRecommendFriend.getCapacity()));
                                    }
                                    
                                    // 最新更新
                                    ArrayList<DiscoveryFriend> friends = data.getFriendsCapacitiy();
                                    mAdapter.initData(friends);
                                    // Dots are rebuilt after the banner count may have changed,
                                    // then the first rotation tick is queued 4000 ms later.
                                    changeDot();
                                    mHandler.sendEmptyMessageDelayed(0, 4000);
                                }
                            }else{
                                // This error code shows the other-login hint and exits the app;
                                // any other failure code is ignored without feedback.
                                if(res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                } 
                            }
                        }else{
                            // A null response is not parsed; it goes to the network availability
                            // check instead.
                            Util.isNetAvailable(getActivity());
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Rebuilds the indicator from scratch: removes every dot, then, only with more than one
     * banner, adds one 10dp dot per page with a 10dp left margin, highlighting the current page.
     * Example: 3 banners on page 1 give gray, red, gray; zero or one banner leaves the row empty.
     */
    private void changeDot() {
        int position = mViewPagerBanner.getCurrentItem();

        // 先把所有的点清空
        mLayoutDot.removeAllViews();

        // 再重新加入点并设位置
        if (mBannerAdapter.getCount() > 1) {
            for (int i = 0; i < mBannerAdapter.getCount(); i++) {
                // Skips the dot when the fragment is detached, since both the ImageView and the dp
                // conversion need the activity.
                if (getActivity() != null) {
                    ImageView dot = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dp2px(getActivity(), 10), Util.dp2px(getActivity(), 10));
                    params.leftMargin =  Util.dp2px(getActivity(), 10);
                    dot.setLayoutParams(params);
                    if (position == i) {
                        dot.setBackgroundResource(R.drawable.shape_light_red_dot);
                    } else {
                        dot.setBackgroundResource(R.drawable.shape_gray_dot);
                    }
                    mLayoutDot.addView(dot);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps currentItem in step with both swipes and automatic moves, redraws the dots, and
     * replaces any pending tick with one 4000 ms later, so a manual swipe restarts the timer and
     * automatic rotation keeps going.
     */
    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        changeDot();
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 4000);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.discovery_infor_award:
            // A received award opens the address edit screen, otherwise the children award screen;
            // both get the last title and id, which are null before any award arrives.
            if (mHasGetAward) {
                Intent intent = new Intent(getActivity(), AddressAwardEditActivity.class);
                intent.putExtra(ACTIVITY_NAME, mActivityTitle);
                intent.putExtra(ACTIVITY_ID, mActivityId);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), AwardChildrenActivity.class);
                intent.putExtra(ACTIVITY_NAME, mActivityTitle);
                intent.putExtra(ACTIVITY_ID, mActivityId);
                startActivity(intent);
            }
            break;
            
        case R.id.discovery_infor_publish:
            Intent intent = new Intent(getActivity(), MyArtActivity.class);
            // Passes the feedback flag from the last response, false if none has arrived.
            intent.putExtra(HAS_FEEDBACK, mHasFeedBack);
            startActivity(intent);
            break;
            
        case R.id.discovery_egg_image:
            Intent eggIntent = new Intent(getActivity(), EggActivity.class);
            startActivity(eggIntent);
            break;
            
        case R.id.discovery_change:
            // Shows the pressed image until changeFriend's callback restores exchange_nor.
            mTextChange.setBackgroundResource(R.drawable.exchange_pre);
            changeFriend();
            break;
            
        case R.id.layout_friend_reccomment:
            if (mRecommendFriend != null) {
                Intent commentIntent = new Intent(getActivity(), EnergyCommentActivity.class);
                commentIntent.putExtra("categoryId", mRecommendFriend.getCategoryId());
                commentIntent.putExtra("capacityId", mRecommendFriend.getCapacityId());
                commentIntent.putExtra("commentId", mRecommendFriend.getCommentId());
                // Passes -1 for reletive, where list rows pass 1; the other extras come from the
                // current recommended friend.
                commentIntent.putExtra("reletive", -1);
                commentIntent.putExtra("energy_name", mRecommendFriend.getCapacity());
                startActivity(commentIntent);
            }
            break;
        default:
            break;
        }
    }

    
    /**
     * Requests one replacement friend (page size 1) with the stored credentials; the callback
     * restores the button image whatever the result and shows the first returned friend, keeping
     * the current one when the list is empty or the call fails.
     */
    private void changeFriend() {
        DiscoveryChangeRecommedParam param = new DiscoveryChangeRecommedParam();
        param.setPageSize(1);
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().changeFriends(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (null == getActivity() || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextChange.setBackgroundResource(R.drawable.exchange_nor);
                        DiscoveryChangeRecommedRes res = (DiscoveryChangeRecommedRes)obj;
                        if (res != null) {
                            if (res.getSuccess()) {
                                ArrayList<DiscoveryFriend> data = res.getData();
                                if (data != null && data.size()>0) {
                                    mRecommendFriend = data.get(0);
                                    ImageLoaderUtil.loadBitmap(mRecommendFriend.getHeadSmall(), mImageRecommendHeader, R.drawable.head_default);
                                    mTextRecommendName.setText(mRecommendFriend.getNickName());
                                    mTextRecommendEnergy.setText(mRecommendFriend.getCapacity());
                                }
                            }
                        }else{
                            Util.isNetAvailable(getActivity());
                        }
                    }
                });
            }
        });
    }

    
    /**
     * Static, so it keeps no reference to the fragment; it pages over the list it was given, which
     * the fragment mutates before notifying it.
     */
    private static class BannerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<Art> mBannerList;

        public BannerAdapter(Context context, ArrayList<Art> bannerList) {
            mContext = context;
            mBannerList = bannerList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mBannerList == null ? 0 : mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on notifyDataSetChanged, so all pages are destroyed and
            // re-created from the refilled list instead of showing stale banners.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent, then added to the container; the view itself is returned
            // as the page key that isViewFromObject matches.
            View mLayoutBanner = LayoutInflater.from(mContext).inflate(R.layout.discovery_banner, null, false);
            ImageView imageView = (ImageView)mLayoutBanner.findViewById(R.id.banner_img);
            // The image is loaded only when the banner has an image URL; otherwise the layout's
            // own drawable stays.
            if (mBannerList.get(position).getImage() != null) {
                ImageLoaderUtil.loadBitmap(mBannerList.get(position).getImage(), imageView, R.drawable.default_discovery_banner);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Reads the list at click time using the captured position, so after a
                     // refresh it opens whatever banner now sits at that index.
                     Intent intent = new Intent(mContext, EventActivity.class);
                     intent.putExtra(ACTIVITY_NAME, mBannerList.get(position).getTitle());
                     intent.putExtra(ACTIVITY_URL, mBannerList.get(position).getLinkUrl());
                     intent.putExtra(ACTIVITY_ID, mBannerList.get(position).getActivityId());
                     mContext.startActivity(intent);
                }
            });
            container.addView(mLayoutBanner);
            return mLayoutBanner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the page view, so it is removed directly.
            container.removeView((View)object);
        }
    }

    /**
     * Positions 0 and 1 are non-data header rows, so position 2 maps to adapter item 0. A friend
     * with userType 9 opens WeidouActivity; any other opens the comment screen with reletive set
     * to 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 1) {
            DiscoveryFriend friend = mAdapter.getItem(position -2);

            if (friend.getUserType() != 9) {
            Intent intent = new Intent(getActivity(), EnergyCommentActivity.class);
            intent.putExtra("categoryId", friend.getCategoryId());
            intent.putExtra("capacityId", friend.getCapacityId());
            intent.putExtra("commentId", friend.getCommentId());
            intent.putExtra("reletive", 1);
            intent.putExtra("energy_name", friend.getCapacity());
            startActivity(intent);
            }else{
                Intent weidouIntent = new Intent(getActivity(), WeidouActivity.class);
                startActivity(weidouIntent);
            }
        }
    }

}
