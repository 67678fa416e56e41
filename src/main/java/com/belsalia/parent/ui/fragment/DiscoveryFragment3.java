/*
 * Shows a discovery screen with three parts: an auto-advancing banner slider filled from the
 * server, a three-tab ViewPager of child fragments, and a header with the parent's nickname, score
 * and an unread badge. onCreateView builds the views once, fills the tab list through initDatas
 * and starts the first banner request. onResume restores the saved tab, refreshes the header
 * through getGrouthInfo and fetches banners again when MainActivity.isUpdateBanner is set.
 * setBanner packs each banner's fields into its slide's Bundle, and onSliderClick reads that
 * Bundle back to pick a screen or game to open. mBanners keeps the last banner list so slides can
 * be rebuilt and game banners looked up again on click.
 */
package com.belsalia.parent.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.GetBannerActivitiesData;
import com.belsalia.parent.data.GetGrouthInfoData;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.modle.BannerActivity;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.CardActivity;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.EventActivity;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.ui.QAactivity;
import com.belsalia.parent.ui.StoryListActivity;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.TwoBtDialog;
import com.belsalia.parent.widgets.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryFragment3 extends BaseLazyFragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    /********** 顶部banner广告的type类型************/
    public final static int DISCOVERY_TYPE_EGG = 1;
    public final static int DISCOVERY_TYPE_ART = 2;
    public final static int DISCOVERY_TYPE_LANGUAGE = 3;
    public final static int DISCOVERY_TYPE_MATH = 4;
    public final static int DISCOVERY_TYPE_WEB = 5;
    public final static int DISCOVERY_TYPE_WIDEEP = 6;
    public final static int DISCOVERY_TYPE_STORY = 7;
    public final static int DISCOVERY_TYPE_QA = 8;
    public static final int DISCOVERY_TYPE_X = 9;
    /**
     * Bundle keys shared by setBanner, which writes them into each slide, and onSliderClick, which
     * reads them back.
     */
    private static final String LINK_URL = "link_url";
    private static final String TITLE = "title";
    private static final String SORT = "sort";
    private static final String ACTIVITY_ID = "activity_id";
    /**
     * Holds the same key that setBanner writes as the literal "game_type", so the two must stay
     * equal.
     */
    private final String GAME_TYPE = "game_type";

    private View mRootView;
    private SliderLayout mSlider;
    private TextView mLoading;
    private View mContents;
    private ViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private ImageView mBtnGold;
    private TextView mNickNameAndValue;
    /**
     * Three child fragments in tab order: index 0 for tab_one, 1 for tab_two, 2 for tab_three,
     * matching the dot order in setDot.
     */
    private List<Fragment> mTabContents = new ArrayList<>();
    private RelativeLayout mTabWideep;
    private RelativeLayout mTabGame;
    private RelativeLayout mTabToy;
    private ImageView mWideepDot;
    private ImageView mGameDot;
    private ImageView mToyDot;
    /**
     * Set to false after the first banner request, so a later view build reuses mBanners instead
     * of asking the server again.
     */
    private boolean isFirstView = true;

    /**
     * Last banner list received from the server; onSliderClick searches it by game type or sort,
     * and view rebuilds refill the slider from it.
     */
    private ArrayList<BannerActivity> mBanners = new ArrayList<>();
    /**
     * Tab to show on resume; onStop and setPage write it, and onResume applies it.
     */
    private int pageIndex = 0;
    private TextView mBadgeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so every view and listener below is set up only
        // once per fragment instance; later calls reuse the same view tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_discovery, container, false);
            mSlider = (SliderLayout) mRootView.findViewById(R.id.slider);
            mLoading = (TextView) mRootView.findViewById(R.id.loading_text);
            mContents = mRootView.findViewById(R.id.real_content);
            mIndicator = (ViewPagerIndicator) mRootView.findViewById(R.id.indicator);
            mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
            mTabWideep = (RelativeLayout) mRootView.findViewById(R.id.tab_one);
            mTabGame = (RelativeLayout) mRootView.findViewById(R.id.tab_two);
            mTabToy = (RelativeLayout) mRootView.findViewById(R.id.tab_three);
            mWideepDot = (ImageView) mRootView.findViewById(R.id.wideep_dot);
            mGameDot = (ImageView) mRootView.findViewById(R.id.game_dot);
            mToyDot = (ImageView) mRootView.findViewById(R.id.toy_dot);
            View readBook = mRootView.findViewById(R.id.child_enter);
            readBook.setOnClickListener(this);
            mBadgeView = (TextView) mRootView.findViewById(R.id.badge_view);
            mBtnGold = (ImageView) mRootView.findViewById(R.id.btn_parent_value);
            mNickNameAndValue = (TextView) mRootView.findViewById(R.id.nick_name_and_value);
            mBtnGold.setOnClickListener(this);
            initDatas();
            // The adapter must exist before it is attached, so initDatas has to run before this
            // step.
            mViewPager.setOffscreenPageLimit(0);
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager, 0);
            mTabWideep.setOnClickListener(this);
            mTabGame.setOnClickListener(this);
            mTabToy.setOnClickListener(this);
            if (isFirstView) {
                getBanner();
                isFirstView = false;
            } else {
                // Rebuilds the slider from the cached list and shows the content at once, with no
                // network call; an empty cache leaves the loading state as it is.
                if (!isFirstView && mBanners.size() != 0) {
                    mSlider.removeAllSliders();
                    setBanner(mBanners);
                    mLoading.setVisibility(View.GONE);
                    if (mContents.getVisibility() == View.INVISIBLE) {
                        mContents.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Slides cycle with the default transition and an auto-advance interval of 4000 ms,
            // and this fragment is added as their page listener.
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mSlider.setCustomIndicator((PagerIndicator) mRootView.findViewById(R.id.custom_indicator));
            mSlider.setDuration(4000);
            mSlider.addOnPageChangeListener(this);

        }
        // A reused root view may still be attached to the container of an earlier view build, and
        // adding it to a new one while it has a parent throws, so it is detached first.
        ViewGroup mParent = (ViewGroup) mRootView.getParent();
        if (mParent != null) {
            mParent.removeView(mRootView);
        }
        // Sends the "discover" analytics event on every call, including calls that reuse the
        // cached view.
        MobclickAgent.onEvent(getActivity(),"discover");
        return mRootView;
    }

    /**
     * Fragments are recreated by the framework through a public no-argument constructor.
     */
    public DiscoveryFragment3() {
        super();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the tab saved in onStop or set through setPage; mViewPager must already exist,
        // so this relies on onCreateView having run.
        mViewPager.setCurrentItem(pageIndex);
        // Header data is requested on every resume, so the score and badge reflect changes made on
        // other screens.
        getGrouthInfo();
        // getBanner clears this flag before requesting, so one flag set leads to one refetch.
        if (MainActivity.isUpdateBanner) {
            getBanner();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop before any view was created.
        if (mViewPager != null) {
            pageIndex = mViewPager.getCurrentItem();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The Bundle is the one filled in setBanner; a slide without one does nothing on click.
        Bundle bundle = slider.getBundle();
        if (bundle != null) {
            // Game-type banners are handled first; every other click is routed by the numeric sort
            // value, whose numbers follow the DISCOVERY_TYPE constants.
            switch (bundle.getString(GAME_TYPE)) {
                case "alami":
                case "alami_ai":
                    // Both "alami" and "alami_ai" clicks open the first cached banner whose game
                    // type is "alami", not necessarily the clicked slide, and only when the host
                    // is MainActivity and the banner has source info.
                    for (int i = 0; i < mBanners.size(); i++) {
                        if (mBanners.get(i).getGameType().equals("alami")) {
                            BannerActivity data = mBanners.get(i);
                            if (data != null && data.getSourcesInfo() != null) {
                                if (getActivity() instanceof MainActivity) {
                                    TransferParameters param = new TransferParameters();
                                    param.downUrl = data.getSourcesInfo().getDownUrl();
                                    param.isVertical = data.getIsVertical();
                                    param.linkUrl = data.getNativeUrl();
                                    ((MainActivity) getActivity()).entityGameEntry(param);
                                }
                            }
                            break;
                        }
                    }
                    break;
                default:
                    // Sorts 3 and 4 and any value outside the listed cases reach the default
                    // branch and open nothing.
                    switch (bundle.getInt(SORT)) {
                        case 1://彩蛋
                            MobclickAgent.onEvent(getActivity(),"discover_coloredegg");
                            // Opens the card screen with inlet type 2.
                            Intent CardIntent = new Intent(getActivity(), CardActivity.class);
                            CardIntent.putExtra(LocalConstants.CARD_INLET_TYPE, 2);
                            startActivity(CardIntent);
                            break;
                        case 2://艺术签
                            MobclickAgent.onEvent(getActivity(),"discover_artsevents");
                            Intent eventIntent = new Intent(getActivity(), EventActivity.class);
                            eventIntent.putExtra("activity_name", bundle.getString(TITLE));
                            eventIntent.putExtra("activity_url", bundle.getString(LINK_URL));
                            eventIntent.putExtra("activity_id", bundle.getString(ACTIVITY_ID));
                            eventIntent.putExtra("activity_end", false);
                            startActivity(eventIntent);
                            break;
                        case 5://机构，外部网页
                             // The clicked URL is sent along with the analytics event so web-page
                             // clicks can be told apart by link.
                             HashMap<String, String> map = new HashMap<String, String>();
                             map.put("url",bundle.getString(LINK_URL));
                             MobclickAgent.onEvent(getActivity(),"discover_webpage",map);
                             Intent eventWebIntent = new Intent(getActivity(), CategoryWebActivity.class);
                             eventWebIntent.putExtra("activity_name", bundle.getString(TITLE));
                             eventWebIntent.putExtra("activity_url", bundle.getString(LINK_URL));
                             eventWebIntent.putExtra("activity_id", bundle.getString(ACTIVITY_ID));
                             eventWebIntent.putExtra("actionbar_state", false);
                             eventWebIntent.putExtra("sort_type", bundle.getInt(SORT));
                             startActivity(eventWebIntent);
                            break;
                        case 6://豆豆皮
                            MobclickAgent.onEvent(getActivity(),"discover_doudouping");
                            Intent eventWideepIntent = new Intent(getActivity(), CategoryWebActivity.class);
                            eventWideepIntent.putExtra("activity_name", bundle.getString(TITLE));
                            eventWideepIntent.putExtra("activity_url", bundle.getString(LINK_URL));
                            eventWideepIntent.putExtra("activity_id", bundle.getString(ACTIVITY_ID));
                            eventWideepIntent.putExtra("actionbar_state", false);
                            eventWideepIntent.putExtra("sort_type", bundle.getInt(SORT));
                            startActivity(eventWideepIntent);
                            break;
                        case 7://口袋故事
                            MobclickAgent.onEvent(getActivity(),"story");
                            // The story list gets its category fields in a nested Bundle under
                            // "DATA", with CLASS_TYPE fixed at 0 and the banner title as the
                            // category name.
                            Bundle bundles = new Bundle();
                            bundles.putString("CATEGORY_TYPE", bundle.getString("CATEGORY_TYPE"));
                            bundles.putString("CATEGORY", bundle.getString("CATEGORY"));
                            bundles.putInt("CLASS_TYPE", 0);
                            bundles.putString("CATEGORY_NAME", bundle.getString(TITLE));
                            Intent intent = new Intent(getActivity(), StoryListActivity.class);
                            intent.putExtra("DATA", bundles);
                            intent.putExtra("FROM_HOME_PAGE", true);
                            startActivity(intent);
                            break;
                        case 8://反馈问答
                            startActivity(new Intent(getActivity(), QAactivity.class));
                            // Runs right after startActivity so the new screen slides in with this
                            // transition and not the default one.
                            getActivity().overridePendingTransition(R.anim.slide_out_up, android.R.anim.fade_out);
                            break;
                        case 9://豆豆玩活动
                            // Uses the first cached banner with sort 9. For example, with two
                            // sort-9 banners, tapping either one opens the game built from the
                            // first.
                            for (int i = 0; i < mBanners.size(); i++) {
                                if (mBanners.get(i).getSort() == 9) {
                                    final BannerActivity data = mBanners.get(i);
                                    if (data != null && data.getSourcesInfo() != null) {
                                        if (getActivity() instanceof MainActivity) {
                                            // Final so the dialog listener below can still read
                                            // and change it after this method returns.
                                            final TransferParameters param = new TransferParameters();
                                            param.version = data.getSourcesInfo().getVersion();
                                            param.downUrl = data.getSourcesInfo().getDownUrl();
                                            param.isVertical = data.getIsVertical();
                                            param.linkUrl = data.getLinkUrl();
                                            // Entry type 2 and the activity ID as game ID tell
                                            // MainActivity how to open the game.
                                            param.entryType = 2;
                                            param.gameId = data.getActivityId();
                                            // A game that was played but not passed asks first.
                                            // Yes opens it with the same parameters, and no sets
                                            // rqUrl from xGamePosition before opening; if that
                                            // position is null, no opens nothing.
                                            if (data.getHasPlayGame() && !data.getIsGamePass()) {
                                                final TwoBtDialog dialog = new TwoBtDialog(getActivity());
                                                dialog.setOnClickListener(new TwoBtDialog.OnClickTwoBtDialogListener() {
                                                    @Override
                                                    public void onClick(boolean isYes) {
                                                        // The dialog closes before the choice is handled, so
                                                        // it does not stay on screen above the game.
                                                        dialog.dismiss();
                                                        if (isYes) {
                                                            ((MainActivity) getActivity()).openXGame(param);
                                                        } else {
                                                            if (data.getxGamePosition() != null) {
                                                                param.rqUrl = data.getxGamePosition().getRqUrl();
                                                                ((MainActivity) getActivity()).openXGame(param);
                                                            }
                                                        }
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                ((MainActivity) getActivity()).openXGame(param);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three tab views select pages 0, 1 and 2 in the order of mTabContents.
        switch (v.getId()) {
            case R.id.btn_parent_value:
                // The parent view can only be shown when the host is MainActivity; any other host
                // ignores the tap.
                Activity mActivty = getActivity();
                if (mActivty instanceof MainActivity) {
                    ((MainActivity) mActivty).setParentViewVisible(View.VISIBLE);
                }
                break;
            case R.id.tab_one:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_three:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.child_enter:
                // Finishes the host activity instead of opening a new screen.
                getActivity().finish();
                break;
        }
    }

    /**
     * Saves the tab as well as selecting it, so a later onResume keeps this page; the view must
     * already be created, or mViewPager is null.
     */
    public void setPage(int tab) {
        pageIndex = tab;
        mViewPager.setCurrentItem(tab);
    }

    /**
     * Creates new tab fragments on each call but builds the adapter only once; since the adapter
     * reads the list live, its count and items always follow the current mTabContents.
     */
    private void initDatas() {
        // Passing the list to its own removeAll empties it, so repeated calls keep exactly three
        // entries and never add more.
        mTabContents.removeAll(mTabContents);
        mTabContents.add(new WideepGameFragment());
        mTabContents.add(OnlineGameFragment.newInstance());
        mTabContents.add(new WideepLabFragment());
        if (mAdapter == null) {
            mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return mTabContents.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mTabContents.get(position);
                }
            };
        }
    }

    /**
     * Requests the banner list for the logged-in user and fills the slider with the reply on the
     * UI thread.
     */
    private void getBanner() {
        // Cleared before the request is sent, so a resume during the request does not start a
        // second fetch.
        MainActivity.isUpdateBanner = false;
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getBannerActivities(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // The reply can arrive after the activity has been finished or the fragment
                // detached; in that case it is dropped, since UI work needs a live activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<GetBannerActivitiesData> res = (Res<GetBannerActivitiesData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    // Loading text goes away and the content is shown on any
                                    // successful reply, even when no activity list is returned.
                                    mLoading.setVisibility(View.GONE);
                                    if (mContents.getVisibility() == View.INVISIBLE) {
                                        mContents.setVisibility(View.VISIBLE);
                                    }
                                    GetBannerActivitiesData data = res.getData();
                                    if (data != null && data.getActivities() != null) {
                                        // The slider is rebuilt before the cache is replaced; an
                                        // empty list clears all slides and leaves the cache empty.
                                        setBanner(data.getActivities());
                                        mBanners.clear();
                                        mBanners.addAll(data.getActivities());
                                    } else if (data != null && data.getActivities() == null) {
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    // The error code "30002" shows the other-login hint and exits
                                    // the app; other error codes are ignored.
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            } else {
                                // A null reply is taken as a network problem and handed to the
                                // network check.
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the parent's nickname, score and unread count for the header; enter type 1 is sent
     * with the request.
     */
    private void getGrouthInfo() {
        BaseParam param = new BaseParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setEnterType(1);
        RPCClient.getInstance().getGrouthInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // Same guard as the banner request: without a live activity the reply is dropped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Res<GetGrouthInfoData> res = (Res<GetGrouthInfoData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    GetGrouthInfoData data = res.getData();
                                    if (data != null) {
                                        // Joins the nickname, a fixed Chinese label and the score;
                                        // for example nickname "Tom" with score 120 gives
                                        // "Tom家长:陪伴指数120". The score is also saved to preferences.
                                        mNickNameAndValue.setText(data.getNickName() + "家长:陪伴指数" + data.getGrouthTotal());
                                        PreferenceUtils.getsInstance(getActivity()).setParentValue(data.getGrouthTotal());
                                        // For example, an unread count of 3 shows "3" on the
                                        // badge, and 0 or less hides it and frees its layout
                                        // space.
                                        if (data.getUnLookCount() > 0) {
                                            mBadgeView.setText(String.valueOf(data.getUnLookCount()));
                                            mBadgeView.setVisibility(View.VISIBLE);
                                        } else {
                                            mBadgeView.setVisibility(View.GONE);
                                        }
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            } else {
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears all slides first, so each call gives exactly one slide per banner in list order.
     */
    private void setBanner(ArrayList<BannerActivity> activities) {
        mSlider.removeAllSliders();
        for (BannerActivity act : activities) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView.description(act.getTitle())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);
            // A null or empty image URL gives a slide with only the title.
            if (act.getImgUrl() != null && !act.getImgUrl().equals("")) {
                textSliderView.image(act.getImgUrl());
            }
            // Each slide gets its own new Bundle, filled with the fields that onSliderClick needs,
            // so a click can be handled without looking up the banner again in most cases.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString(TITLE, act.getTitle());
            textSliderView.getBundle().putString(ACTIVITY_ID, act.getActivityId());
            textSliderView.getBundle().putInt(SORT, act.getSort());
            textSliderView.getBundle().putString(LINK_URL, act.getLinkUrl());
            textSliderView.getBundle().putString("game_type", act.getGameType());
            textSliderView.getBundle().putString("CATEGORY_TYPE", act.getCategoryType());
            textSliderView.getBundle().putString("CATEGORY", act.getCategory());
            mSlider.addSlider(textSliderView);
        }
    }

    /**
     * Needs at least three flags, read in tab order; a shorter list throws
     * IndexOutOfBoundsException. Hidden dots use INVISIBLE, so the tab layout stays the same
     * whether a dot shows or not.
     */
    public void setDot(ArrayList<Boolean> hasDots) {
        if (hasDots.get(0)) {
            mWideepDot.setVisibility(View.VISIBLE);
        } else {
            mWideepDot.setVisibility(View.INVISIBLE);
        }
        if (hasDots.get(1)) {
            mGameDot.setVisibility(View.VISIBLE);
        } else {
            mGameDot.setVisibility(View.INVISIBLE);
        }
        if (hasDots.get(2)) {
            mToyDot.setVisibility(View.VISIBLE);
        } else {
            mToyDot.setVisibility(View.INVISIBLE);
        }
    }
}
