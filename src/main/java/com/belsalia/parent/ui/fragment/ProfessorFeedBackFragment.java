/*
 * Shows a paged list of expert feedback records, five per request, and appends the next page each
 * time the user pulls up from the end of the list. getFeedBackList asks for page mNextPageIndex
 * and advances the index only on a successful reply, so a failed pull asks for the same page
 * again. praiseExpert is handed to the adapter as its praise callback; it sends one request per
 * tap and shows a toast on success. Both requests exit the app on error code 30002.
 */
package com.belsalia.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.FeedbackListviewAdapter;
import com.belsalia.parent.data.ProfessorFeedWork;
import com.belsalia.parent.params.GetProfessorFeedbackParam;
import com.belsalia.parent.params.PraiseExpertParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.ProfessorFeedbackRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 专家反馈
 */
public class ProfessorFeedBackFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>{

    private View mRootView;
    private PullToRefreshListView mListView;
    private FeedbackListviewAdapter mAdapter;
    /**
     * Sent as the page size on every request, so page n covers records 5n-4 through 5n.
     */
    private static final int PageSize = 5;//每页请求的数据，永远是5
    /**
     * One-based index of the page the next request asks for.
     */
    private int mNextPageIndex = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_professor_feedback, container, false);
        // A recreated view starts from page 1 with a new, empty adapter, so earlier pages are not
        // appended twice.
        mNextPageIndex = 1;
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.feedback_list);
        mAdapter = new FeedbackListviewAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The adapter hands each praise tap's teach and record ids to praiseExpert.
        mAdapter.setOnPraiseListener(new FeedbackListviewAdapter.OnPraiseListener() {
            @Override
            public boolean onPraise(String teachId, String recordId) {
                return praiseExpert(teachId, recordId);
            }
        });

        // Only pulling up from the end calls onRefresh, so there is no pull-down reload; each pull
        // asks for the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        View emptyView = inflater.inflate(R.layout.empty_view, null);
        TextView mEmptyHint = (TextView) emptyView.findViewById(R.id.empty_hint);
        mEmptyHint.setText("在“未发送的艺术作品”界面，\n选择3个活动发送给专家，才能获得专家的反馈哦~");
        // The hint is shown while the adapter has no rows.
        mListView.setEmptyView(mEmptyHint);

        // Loads page 1 as soon as the view is built.
        getFeedBackList();
        return mRootView;
    }

    /**
     * 获得专家反馈列表
     */
    public void getFeedBackList() {
        GetProfessorFeedbackParam param = new GetProfessorFeedbackParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setPageSize(PageSize);
        param.setPageIndex(mNextPageIndex);
        RPCClient.getInstance().getProfessorFeedList(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, int requestCode, int requestId, final Object obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs first on every reply that reaches the UI, so the pull indicator
                            // stops even when the request failed.
                            mListView.onRefreshComplete();
                            ProfessorFeedbackRes res = (ProfessorFeedbackRes) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    // Advances only on success. For example, after page 1 arrives
                                    // the next pull asks for page 2.
                                    ++mNextPageIndex;
                                    ArrayList<ProfessorFeedWork> worksList = res.getData();
                                    // Appends the page to the rows already shown rather than
                                    // replacing them.
                                    mAdapter.addData(worksList);
                                } else {
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public boolean praiseExpert(String teachId, String recordId) {
        PraiseExpertParam param = new PraiseExpertParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setTeachId(teachId);
        param.setRecordId(recordId);

        final boolean[] isPraise = {false};
        RPCClient.getInstance().praiseExpert(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, int requestCode, int requestId, final Object obj) {
                // A reply that arrives after the activity is gone or finishing is dropped, and no
                // toast is shown.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonResString res = (CommonResString) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    ToastSet.ShowText(getActivity(), "点赞成功");
                                } else {
                                    // Any other failure is silent, and no toast is shown for it.
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        return isPraise[0];
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull from the end loads the page after the last one received.
        getFeedBackList();
    }
}
