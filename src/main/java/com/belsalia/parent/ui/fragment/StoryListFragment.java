/*
 * Shows one category of stories in a pull-to-load list, fetching pages from the server and letting
 * the host play, like and act on them. Arguments from newInstance choose the class type, category,
 * category type and ordering; onCreateView resets paging and loads page 1, and each pull at the
 * list's end calls getLibStory for the next page. Successful pages are appended to stories, which
 * is both the adapter's data and the list handed to the host when a row is tapped. Adapter menu
 * events and row taps go to the host, which must implement onItemMenuListener and be a
 * StoryListActivity.
 */
package com.belsalia.parent.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.PlayListAdapter;
import com.belsalia.parent.data.GetUserStoryData;
import com.belsalia.parent.modle.Story;
import com.belsalia.parent.params.PostLikeStoryParam;
import com.belsalia.parent.params.getLibStoryParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.StoryListActivity;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class StoryListFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    private PlayListAdapter mAdapter;
    /**
     * One-based page to request next; reset in onCreateView and advanced after each successful
     * page.
     */
    private int mPageIndex;
    private int PageSize = 20;
    private int classType;
    private String category;
    private String categoryType;
    /**
     * Sent as the latest-first ordering flag and also passed to the host as the isStoryLibrary
     * argument of menu events.
     */
    private boolean isBylast;
    /**
     * Accumulates every page loaded so far; the same list is given to the adapter and to
     * playStory.
     */
    private ArrayList<Story> stories = new ArrayList<Story>();
    private View mRootView;
    private onItemMenuListener mOnItemMenuListener;

    public interface onItemMenuListener {
        public void onItemMenu(Story story, int event, boolean isStoryLibrary);
    }

    /**
     * 提供外部设置当前正在播放的故事
     *
     * @param story
     */
    public void setPlayingStory(Story story) {
        mAdapter.setPlayingStory(story);
    }

    /**
     * The bundle is used as is and must carry the keys read in onCreateView.
     */
    public static StoryListFragment newInstance(Bundle bundle) {
        StoryListFragment sl = new StoryListFragment();
        sl.setArguments(bundle);
        return sl;
    }

    /**
     * Fails fast if the host does not implement onItemMenuListener, since menu events are
     * forwarded to it unconditionally.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnItemMenuListener = (onItemMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnDeleteListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting here keeps a recreated view from appending pages onto stories loaded earlier,
        // even though the adapter itself is reused.
        mPageIndex = 1;
        stories.clear();
        Bundle bundle = getArguments();
        // getArguments must be non-null; absent keys give the Bundle defaults of 0, null and
        // false.
        classType = bundle.getInt("CLASS_TYPE");
        category = bundle.getString("CATEGORY");
        categoryType = bundle.getString("CATEGORY_TYPE");
        isBylast = bundle.getBoolean("isByLast");
        mRootView = inflater.inflate(R.layout.fragment_story_list, container, false);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.lv_story_bank);
        if (mAdapter == null) {
            mAdapter = new PlayListAdapter(getActivity());
        }

        // Bridges the adapter's two-argument callback to the host's three-argument one by adding
        // isBylast.
        mAdapter.setOnItemMenuListener(new PlayListAdapter.OnItemMenuListener() {
            @Override
            public void onItemMenu(Story story, int event) {
                /**
                 * 调用宿主Activity对应的回调函数
                 */
                mOnItemMenuListener.onItemMenu(story, event, isBylast);
            }
        });

        // Only pulling past the bottom triggers a load, so this list pages forward and has no
        // pull-down refresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getLibStory();
            }
        });
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAdapter(mAdapter);

        // First load uses page 1, set at the top of this method.
        getLibStory();
        return mRootView;
    }

    private void getLibStory() {
        getLibStoryParam param = new getLibStoryParam();
        param.setPageIndex(mPageIndex);
        param.setIsByLatest(isBylast);
        param.setPageSize(PageSize);
        param.setCategory(category);
        param.setCategoryType(categoryType);
        param.setClassType(classType);
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getLibStory(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // The callback may come after the activity is gone or finishing, so it returns
                // before touching views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs before any result check so the loading indicator stops whatever the
                        // outcome.
                        mListView.onRefreshComplete();
                        Res<GetUserStoryData> res = (Res<GetUserStoryData>) obj;

                        if (res != null) {
                            if (res.getSuccess()) {
                                GetUserStoryData data = res.getData();
                                if (data != null && data.getStories() != null) {
                                    // After two pages of 20, stories holds 40 entries and
                                    // mPageIndex is 3; a non-null empty page still advances the
                                    // index.
                                    stories.addAll(data.getStories());
                                    mAdapter.setData(stories);
                                    mPageIndex++;
                                } else {
                                    // Null data or a null story list turns off pulling, so no
                                    // further pages are requested for this view.
                                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                /** 非登陆状态*/
                                if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            }
                        } else {
                            // A null response goes to Util.isNetAvailable instead of the
                            // error-code check.
                            Util.isNetAvailable(getActivity());
                        }

                    }
                });
            }
        });
    }

    /**
     * Likes the story when isLike is true and unlikes it otherwise; on success it shows a toast
     * and marks the adapter row at position, which the caller must supply.
     */
    public void postLikeStory(final String storyId, final boolean isLike, final int position, String capacityId) {
        PostLikeStoryParam param = new PostLikeStoryParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setStoryId(storyId);
        param.setIsLike(isLike);
        param.setCapacityId(capacityId);
        RPCClient.getInstance().postLikeStory(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CommonResString res = (CommonResString) obj;
                        if (res != null) {
                            if (res.getSuccess()) {
                                if (isLike) {
                                    // The two toasts read "like succeeded" and "like cancelled".
                                    ToastSet.ShowText(getActivity(), "点赞成功");
                                } else {
                                    ToastSet.ShowText(getActivity(), "取消点赞");
                                }
                                mAdapter.setStoryLove(position, isLike);
                            } else {
                                /**
                                 * 非登陆状态
                                 */
                                if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            }
                        } else {
                            Util.isNetAvailable(getActivity());
                        }
                    }
                });
            }
        });
    }

    /**
     * The pull-to-refresh list puts a header at position 0, so rows are shifted by one: tapping
     * position 1 opens adapter item 0, and position 0 is ignored. The host cast throws
     * ClassCastException unless the activity is a StoryListActivity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 1) {
                Story story = mAdapter.getItem(position - 1);
                if (story != null) {
                    ((StoryListActivity) getActivity()).playStory(story, stories);
                }
            }
        }
    };
}
