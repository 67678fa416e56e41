/*
 * Shows a paged list of unsent activity works and lets the user delete, share or submit them.
 * Pages of four are requested from RPCClient, first in onCreate and then on each pull-up refresh,
 * and results are merged into the adapter through the shared mNextPageIndex. Adapter delete and
 * share events are passed on to the host activity, which must implement both listener interfaces.
 * deleteAct relies on the id captured by the most recent delete event, so it must run after that
 * event. Every network reply switches to the UI thread and is dropped if the activity is gone or
 * finishing.
 */
package com.belsalia.parent.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.UnSendListviewAdapter;
import com.belsalia.parent.modle.UnSendProfessorArts;
import com.belsalia.parent.params.DeleteActParam;
import com.belsalia.parent.params.GetUnsendParam;
import com.belsalia.parent.params.SendProfessorParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.UnSendWorkRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UnSendArtFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	// 对item的删除监听
	private OnDeleteListener mOnDeleteListener;
	private OnShareListener mOnShareListener;
	
	private View mRootView;
	private PullToRefreshListView mListView;
	private UnSendListviewAdapter mAdapter;
	private String mActId;
	/**
	 * Page number for the next request. It starts at 1 and grows only after a successful reply
	 * with a non-null list, so the first load asks for page 1 and leaves the value at 2.
	 */
	private int mNextPageIndex = 1;
	
	public UnSendArtFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts share one try block, so a host missing either interface fails here, even
		// though the message names only OnDeleteListener.
		try {
			mOnDeleteListener = (OnDeleteListener) activity;
			mOnShareListener = (OnShareListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnDeleteListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new UnSendListviewAdapter(getActivity());
		// The first page is requested before any view exists.
		getUnSendWorks();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_unsend_art, container, false);
		// A new view starts paging from the first page again when no items are loaded.
		if (mAdapter.getCount() == 0) {
			mNextPageIndex = 1;
		}
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.unsend_word_list);
		mListView.setAdapter(mAdapter);
		// Refresh is triggered only by pulling at the bottom, so it loads the next page rather
		// than reloading the first one.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		mAdapter.setOnItemDeleteListener(new UnSendListviewAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(String actId) {
				// The id is kept for deleteAct because the host is notified without it.
				mActId = actId;
				mOnDeleteListener.OnItemDelete();
			}
		});
		mAdapter.setOnItemSHareListener(new UnSendListviewAdapter.OnItemShareListener() {
			@Override
			public void onItemShare(String url, String title, String imgUrl) {
				// The adapter supplies url before title, but the host receives title first and url
				// second.
				mOnShareListener.OnItemShare(title, url, imgUrl);				
			}
		});
		// 设置空View
		View layoutView = inflater.inflate(R.layout.empty_view, null);
		TextView mEmptyHint = (TextView) layoutView.findViewById(R.id.empty_hint);
		mEmptyHint.setText("你还没有参加任何活动，\n快去“发现”界面参加活动吧~");
		// The empty view is the TextView taken from a separately inflated layout, not that
		// layout's root.
		mListView.setEmptyView(mEmptyHint);
		return mRootView;
	}
	
	/**
	 * 提交专家
	 */
	public void sendProfessor() {
		// With fewer than three checked items, only a hint is shown and no request is sent.
		if (mAdapter.getCheckedCount() < 3) {
			ToastSet.ShowText(getActivity(), "要积累满三个才能提交哦。");
		} else {
			SendProfessorParam param = new SendProfessorParam();
			param.setActIds(mAdapter.getCheckedList());
			param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
			param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
			RPCClient.getInstance().sendProfessor(param, new RPCClient.OnRequestListener() {
				
				@Override
				public void onRequest(int result, int requestCode, int requestId, final Object obj) {
					// A reply can arrive after the activity has closed, and touching it then would
					// fail.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CommonResString res = (CommonResString)obj;
							if (res != null && res.getSuccess()) {
								// Resetting to page 1 makes the next load clear the list and
								// refill it with the first page.
								mNextPageIndex = 1;
								getUnSendWorks();
								ToastSet.ShowText(getActivity(), "发送成功，请等待专家反馈哦~");
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * 删除一条活动
	 */
	public void deleteAct() {
		DeleteActParam param = new DeleteActParam();
		param.setActId(mActId);
		param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
		RPCClient.getInstance().deleteAct(param, new RPCClient.OnRequestListener() {
			
			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CommonResString res = (CommonResString)obj;
						if (res != null && res.getSuccess()) {
							// The item is removed locally only when the server reports success,
							// and the list is not reloaded.
							mAdapter.deleteItem();
						}
					}
				});
			}
			
		});
	}
	
	/**
	 * 分页获取未发专家的活动作品列表
 	 */
	private void getUnSendWorks() {
		GetUnsendParam param = new GetUnsendParam();
		param.setPageIndex(mNextPageIndex);
		// Four items per page, so the second pull asks for page 2 with size 4.
		param.setPageSize(4);
		param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
		RPCClient.getInstance().getUnsendWorks(param, new RPCClient.OnRequestListener() {
			
			@Override
			public void onRequest(int result, int requestCode, int requestId, final Object obj) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The refresh indicator is stopped for every reply, including failures.
						mListView.onRefreshComplete();
						UnSendWorkRes res = (UnSendWorkRes)obj;
						if (res != null) {
							if (res.getSuccess()) {
								ArrayList<UnSendProfessorArts> list = res.getData();
								if (list != null) {
									// Only page 1 clears old items, so a reload does not duplicate
									// entries and later pages append to the list.
									if (mNextPageIndex == 1) {
										mAdapter.clearData();										
									}
									mNextPageIndex++;
									mAdapter.addData(list);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// Only this error code is handled, and any other failure leaves
								// the list and page index unchanged.
								if (res.getErrorcode().equals("30002")) {  // 该账号在其他地方登录
									ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
									Util.exitAPP(getActivity());
								}
							}
						} else {
							// A null reply goes to the network check, and the page index is kept,
							// so the next pull retries the same page.
							Util.isNetAvailable(getActivity());
						}
					}
				});
			}
			
		});
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull-up asks for the page stored in mNextPageIndex.
		getUnSendWorks();
	}
	
	/**
	 *   活动删除回调接口，由Fragments的容器Activity实现
	 */
	public interface OnDeleteListener {
		public void OnItemDelete();
	}
	
	/**
	 *   活动分享回调接口，由Fragments的容器Activity实现
	 */
	public interface OnShareListener {
		/**
		 * The arguments arrive in the order title, url, image url, as passed by the adapter's
		 * share listener.
		 */
		public void OnItemShare(String short_title, String short_content, String img_path);
	}
}
