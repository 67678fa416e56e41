/*
 * Shows the companion screen: a pull-to-refresh list of the user's friends under a header that
 * holds up to two recommended users and one row per user who applied to be added. onCreateView
 * builds the header with initHeader before getHomeData starts, because every server callback
 * writes into those header views. getHomeData fills the adapter, mRecommedList and
 * mCompanionAddMe, then redraws the header through updateRecommend and updateAddMe, while
 * getRecommend replaces only mRecommedList. Each request goes through RPCClient with the stored
 * login token and user id, and its callback touches views on the UI thread only while the activity
 * is alive and not finishing. Add, accept and refuse change their buttons at once, before the
 * server answers.
 */
package com.belsalia.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.CompanionListviewAdapter;
import com.belsalia.parent.data.GetRecommendData;
import com.belsalia.parent.data.MyCompanionHomeData;
import com.belsalia.parent.modle.Companion;
import com.belsalia.parent.params.AddCompanionParam;
import com.belsalia.parent.params.CompanionAcceptParam;
import com.belsalia.parent.params.GetCompanionHomeParam;
import com.belsalia.parent.params.GetRecommendParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetCompanionRecommendRes;
import com.belsalia.parent.res.MyCompanionHomeRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.FriendEnergyActivity2;
import com.belsalia.parent.ui.SeachActivity;
import com.belsalia.parent.ui.WeidouActivity;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The fragment is itself the listener for button clicks, pull-to-refresh and list item taps, so
 * all three kinds of event arrive in the methods below.
 */
public class CompanionFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * Intent extra keys under which onItemClick passes a friend's nickname and user id to
     * FriendEnergyActivity2.
     */
    public static final String CHILD_NAME = "child_name";
    public static final String CHILD_ID = "child_id";
    private ImageButton mButtonSearch;
    private View mRootView;
    private PullToRefreshListView mListView;
    private CompanionListviewAdapter mAdapter;
    private View mHeader;
    /**
     * Recommended users from the latest home or recommend reply. Slots 0 and 1 back the two header
     * cards and the two add clicks, and restoreAddButton matches a failed friend id against them.
     * Each reply replaces the whole list.
     */
    private ArrayList<Companion> mRecommedList;
    /**
     * Users who applied to add this user, as of the latest home reply; updateAddMe builds one
     * header row per entry.
     */
    private ArrayList<Companion> mCompanionAddMe;
    private LinearLayout mHeaderListContainer;
    private CircularImageView mHeaderFirstRecommend;
    private TextView mTextFirstRecommendName;
    private Button mButtonFirstRecommendAdd;
    private TextView mTextFirstSend;
    private CircularImageView mHeaderSecondRecommend;
    private TextView mTextSecondRecommendName;
    private TextView mTextSecondSend;
    private Button mButtonSecondRecommendAdd;
    private View mLayoutRecommend;
    private View mLayoutSecondRecommend;
    private TextView mTextMyFriend;
    private ImageView mTextChangeRecommend;
    private ImageButton mButtonBack;
    private View mLayoutAddMe;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // False leaves attaching to the container to the fragment framework, which adds the
        // returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_companion, container,
                false);
        mListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.companion_listview);
        mButtonSearch = (ImageButton) mRootView
                .findViewById(R.id.add_friend);
        mButtonSearch.setOnClickListener(this);
        // The header must exist before it is added to the list and before getHomeData, whose
        // callback writes into the header views.
        initHeader(inflater);
        // The header goes onto the inner ListView before setAdapter, which older ListView versions
        // require for header views.
        mListView.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new CompanionListviewAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mButtonBack = (ImageButton)mRootView.findViewById(R.id.back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        // First load; onRefresh repeats the same call for pull-to-refresh.
        getHomeData();
        return mRootView;
    }

    /**
     * Shows at most two recommend cards from mRecommedList. With two or more entries both cards
     * show, entries past index 1 are ignored, and both add buttons return while both sent labels
     * hide, so a new batch clears any earlier sent state. With one entry only the first card shows
     * and the second layout is hidden. With a null or empty list the whole recommend section is
     * hidden.
     */
    private void updateRecommend() {
        if (mRecommedList != null && mRecommedList.size() >= 2) {
            mLayoutRecommend.setVisibility(View.VISIBLE);
            mLayoutSecondRecommend.setVisibility(View.VISIBLE);
            final Companion companionFirst = mRecommedList.get(0);
            ImageLoaderUtil.loadBitmap(companionFirst.getHeadSmall(),
                    mHeaderFirstRecommend, R.drawable.head_default);
            mTextFirstRecommendName.setText(companionFirst.getNickName());
            final Companion companionSecond = mRecommedList.get(1);
            ImageLoaderUtil.loadBitmap(companionSecond.getHeadSmall(),
                    mHeaderSecondRecommend, R.drawable.head_default);
            mTextSecondRecommendName.setText(companionSecond.getNickName());
            mButtonFirstRecommendAdd.setVisibility(View.VISIBLE);
            mButtonSecondRecommendAdd.setVisibility(View.VISIBLE);
            mTextFirstSend.setVisibility(View.GONE);
            mTextSecondSend.setVisibility(View.GONE);
        } else if (mRecommedList != null && mRecommedList.size() == 1) {
            mLayoutRecommend.setVisibility(View.VISIBLE);
            final Companion companionFirst = mRecommedList.get(0);
            ImageLoaderUtil.loadBitmap(companionFirst.getHeadSmall(),
                    mHeaderFirstRecommend, R.drawable.head_default);
            mTextFirstRecommendName.setText(companionFirst.getNickName());
            mLayoutSecondRecommend.setVisibility(View.GONE);
            mButtonFirstRecommendAdd.setVisibility(View.VISIBLE);
            mTextFirstSend.setVisibility(View.GONE);
        } else {
            mLayoutRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the applicant rows from mCompanionAddMe. With a null or empty list the section is
     * only hidden, so older rows stay in the hidden container until the next non-empty list
     * replaces them.
     */
    private void updateAddMe() {
        if (mCompanionAddMe != null && mCompanionAddMe.size() > 0) {
            mLayoutAddMe.setVisibility(View.VISIBLE);
            // Clearing first keeps a refresh from appending a second copy of every row.
            mHeaderListContainer.removeAllViews();
            for (final Companion companion : mCompanionAddMe) {
                // Each row is inflated without a parent; addView at the end of the loop attaches
                // it to the container.
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.listview_item_companion_header, null);
                CircularImageView header = (CircularImageView) view
                        .findViewById(R.id.companion_child_header);
                TextView name = (TextView) view
                        .findViewById(R.id.companion_child_name);
                final Button accept = (Button) view
                        .findViewById(R.id.companion_accept);
                final Button refuse = (Button) view
                        .findViewById(R.id.companion_refuse);
                final TextView hint = (TextView) view
                        .findViewById(R.id.companion_add_hint);
                ImageLoaderUtil.loadBitmap(companion.getHeadSmall(), header,
                        R.drawable.head_default);
                name.setText(companion.getNickName());
                // Both buttons hide as soon as either is tapped, before the server answers. The
                // hint text is set only on a successful reply, so after a failed or null reply the
                // row shows neither button and an unchanged hint.
                accept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        uploadAcceptState(companion.getUserId(), true, hint);
                        accept.setVisibility(View.GONE);
                        refuse.setVisibility(View.GONE);
                    }
                });
                refuse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        uploadAcceptState(companion.getUserId(), false, hint);
                        accept.setVisibility(View.GONE);
                        refuse.setVisibility(View.GONE);
                    }
                });
                mHeaderListContainer.addView(view);
            }
        } else {
            mLayoutAddMe.setVisibility(View.GONE);
        }
    }

    /**
     * Sends accept when isPass is true, refuse otherwise, for one applicant. The hint is that
     * applicant's own row label, captured so the reply writes its outcome into the right row.
     */
    private void uploadAcceptState(String friendId, final boolean isPass,
            final TextView hint) {
        CompanionAcceptParam param = new CompanionAcceptParam();
        param.setFriendId(friendId);
        param.setPass(isPass);
        param.setToken(PreferenceUtils.getsInstance(getActivity())
                .getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().addCompanionAccept(param,
                new RPCClient.OnRequestListener() {

                    @Override
                    public void onRequest(int result, int requestCode,
                            int requestId, final Object obj) {
                        // The reply may arrive after the fragment has lost its activity; this
                        // check stops any view work once the activity is gone or finishing, and
                        // runOnUiThread moves the view work onto the UI thread.
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    CommonResString res = (CommonResString) obj;
                                    // A null reply goes to Util.isNetAvailable; an unsuccessful
                                    // non-null reply changes nothing.
                                    if (res != null) {
                                        if (res.getSuccess()) {
                                            if (isPass) {
                                                hint.setText("已接受");
                                            } else {
                                                hint.setText("已拒绝");
                                            }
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
     * Fetches a new batch of recommendations, page size 2 to fill the two header cards, and
     * redraws only the recommend section; the friend list and applicant rows keep their data.
     */
    private void getRecommend() {
        GetRecommendParam param = new GetRecommendParam();
        param.setPageSize(2);
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setToken(PreferenceUtils.getsInstance(getActivity())
                .getLoginToken());
        RPCClient.getInstance().getCompanionRecommend(param,
                new RPCClient.OnRequestListener() {

                    @Override
                    public void onRequest(int result, int requestCode,
                            int requestId, final Object obj) {
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Resets the change icon that onClick switched to its pressed
                                    // image, on every reply that arrives while the activity is
                                    // alive, whatever the outcome.
                                    mTextChangeRecommend
                                            .setBackgroundResource(R.drawable.exchange_nor);
                                    GetCompanionRecommendRes res = (GetCompanionRecommendRes) obj;
                                    if (res != null) {
                                        if (res.getSuccess()) {
                                            GetRecommendData data = res
                                                    .getData();
                                            // A successful reply without data leaves the current
                                            // cards in place.
                                            if (data != null) {
                                                mRecommedList = data
                                                        .getInterestUsers();
                                                updateRecommend();
                                            }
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
     * Sends a friend request to one recommended user. onClick has already swapped the add button
     * for the sent label, so this only undoes that when the reply is unsuccessful; a null reply
     * goes to Util.isNetAvailable and leaves the sent label showing.
     */
    private void addCompanion(final String friendId) {
        AddCompanionParam param = new AddCompanionParam();
        param.setFriendId(friendId);
        param.setToken(PreferenceUtils.getsInstance(getActivity())
                .getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().addCompanion(param,
                new RPCClient.OnRequestListener() {

                    @Override
                    public void onRequest(int result, int requestCode,
                            int requestId, final Object obj) {
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    CommonResString res = (CommonResString) obj;
                                    if (res != null) {
                                        // Success needs no work: the sent label set by onClick
                                        // stays.
                                        if (res.getSuccess()) {
                                        } else {
                                            // The id, not a slot index, is passed so
                                            // restoreAddButton can find whichever card shows this
                                            // user.
                                            restoreAddButton(friendId);
                                            ToastSet.ShowText(getActivity(), "发送失败");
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
     * Puts the add button back on the card that shows friendId. Both slots are checked by id, so
     * if mRecommedList was replaced since the click, for example by a change-recommend reply, an
     * id no longer in slot 0 or 1 changes nothing.
     */
    private void restoreAddButton(String friendId) {
        if (mRecommedList == null || friendId == null) {
            return;
        }
        if (mRecommedList.size() > 0
                && friendId.equals(mRecommedList.get(0).getUserId())) {
            mTextFirstSend.setVisibility(View.GONE);
            mButtonFirstRecommendAdd.setVisibility(View.VISIBLE);
        }
        if (mRecommedList.size() > 1
                && friendId.equals(mRecommedList.get(1).getUserId())) {
            mTextSecondSend.setVisibility(View.GONE);
            mButtonSecondRecommendAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every header view once and keeps it in a field for the update methods. The two add
     * buttons and the change icon share the fragment's onClick, which tells them apart by view id.
     */
    private void initHeader(LayoutInflater inflater) {
        mHeader = inflater.inflate(R.layout.header_companion_list, null);
        mHeaderListContainer = (LinearLayout) mHeader
                .findViewById(R.id.companion_add_me_container);
        // 第一个推荐的用户
        mHeaderFirstRecommend = (CircularImageView) mHeader
                .findViewById(R.id.companion_child_header_like_first);
        mTextFirstRecommendName = (TextView) mHeader
                .findViewById(R.id.companion_child_name_like_first);
        mButtonFirstRecommendAdd = (Button) mHeader
                .findViewById(R.id.companion_child_add_like_first);
        mTextFirstSend = (TextView) mHeader
                .findViewById(R.id.companion_child_add_like_first_added);
        // 第二个推荐用户
        mHeaderSecondRecommend = (CircularImageView) mHeader
                .findViewById(R.id.companion_child_header_like_second);
        mTextSecondRecommendName = (TextView) mHeader
                .findViewById(R.id.companion_child_name_like_second);
        mButtonSecondRecommendAdd = (Button) mHeader
                .findViewById(R.id.companion_child_add_like_second);
        mTextSecondSend = (TextView) mHeader
                .findViewById(R.id.companion_child_add_like_second_added);
        mLayoutSecondRecommend = mHeader
                .findViewById(R.id.layout_second_recommend);
        mLayoutRecommend = mHeader
                .findViewById(R.id.layout_companion_recommend);
        mLayoutAddMe = mHeader.findViewById(R.id.layout_add_me);
        mTextMyFriend = (TextView) mHeader.findViewById(R.id.companion_my_companion);
        mTextChangeRecommend = (ImageView) mHeader
                .findViewById(R.id.companion_frend_recomment_change);
        mButtonFirstRecommendAdd.setOnClickListener(this);
        mButtonSecondRecommendAdd.setOnClickListener(this);
        mTextChangeRecommend.setOnClickListener(this);
    }

    /**
     * Loads the whole screen: friends, recommendations and applicants. Used for the first load and
     * for every pull-to-refresh.
     */
    private void getHomeData() {
        GetCompanionHomeParam param = new GetCompanionHomeParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity())
                .getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getMyCompanionHome(param,
                new RPCClient.OnRequestListener() {

                    @Override
                    public void onRequest(int result, int requestCode,
                            int requestId, final Object obj) {
                        if (getActivity() != null
                                && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Ends the refresh indicator first, so it stops for
                                    // successful, failed and null replies alike.
                                    mListView.onRefreshComplete();
                                    MyCompanionHomeRes res = (MyCompanionHomeRes) obj;
                                    if (res != null) {
                                        if (res.getSuccess()) {
                                            MyCompanionHomeData data = res
                                                    .getData();
                                            if (data != null) {
                                                // The my-friends label is shown only once a reply
                                                // with data has arrived.
                                                mTextMyFriend.setVisibility(View.VISIBLE);
                                                // The adapter receives the friend list, and the
                                                // header fields are replaced before the two update
                                                // calls read them.
                                                mAdapter.initData(data
                                                        .getMyFriends());
                                                mRecommedList = data
                                                        .getInterestUsers();
                                                mCompanionAddMe = data
                                                        .getAppliedUsers();
                                                updateRecommend();
                                                updateAddMe();
                                            }
                                        } else {
                                            // Only the error code string 30002 is handled: it
                                            // shows hint_has_other_login and exits the app through
                                            // Util.exitAPP. Any other error code changes nothing.
                                            if (res.getErrorcode()
                                                    .equals("30002")) {
                                                ToastSet.ShowText(
                                                        getActivity(),
                                                        R.string.hint_has_other_login);
                                                Util.exitAPP(getActivity());
                                            }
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

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the search button, the change icon and the two add buttons,
        // all registered with this listener.
        switch (v.getId()) {
            case R.id.add_friend:
                startActivity(new Intent(getActivity(), SeachActivity.class));
                break;
            case R.id.companion_frend_recomment_change:
                // The pressed image stays until getRecommend's reply resets it.
                mTextChangeRecommend.setBackgroundResource(R.drawable.exchange_pre);
                getRecommend();
                break;
            case R.id.companion_child_add_like_first:
                // Reads slot 0, and updateRecommend makes this card visible only when
                // mRecommedList has at least one entry. The sent label then replaces the button
                // before the reply; addCompanion restores the button on failure.
                addCompanion(mRecommedList.get(0).getUserId());
                mTextFirstSend.setVisibility(View.VISIBLE);
                mButtonFirstRecommendAdd.setVisibility(View.GONE);
                break;
            case R.id.companion_child_add_like_second:
                // Reads slot 1, and updateRecommend makes the second card visible only when the
                // list has at least two entries.
                addCompanion(mRecommedList.get(1).getUserId());
                mTextSecondSend.setVisibility(View.VISIBLE);
                mButtonSecondRecommendAdd.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A pull reloads the friend list, recommendations and applicants together.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getHomeData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The code treats list positions 0 and 1 as non-adapter rows and skips them, then shifts
        // by 2, so tapping position 5 opens adapter item 3.
        if (position < 2) {
            return;
        }
        Companion companion = mAdapter.getItem(position - 2);
        // A companion whose user type is anything other than 9 opens FriendEnergyActivity2 with
        // its nickname and id under CHILD_NAME and CHILD_ID. User type 9 or a null item opens
        // WeidouActivity with no extras.
        if(companion != null && companion.getUserType() != 9){
            Intent intent = new Intent(getActivity(), FriendEnergyActivity2.class);
            intent.putExtra(CHILD_NAME, companion.getNickName());
            intent.putExtra(CHILD_ID, companion.getUserId());
            startActivity(intent); 
        } else {
            Intent weidouIntent = new Intent(getActivity(), WeidouActivity.class);
            startActivity(weidouIntent);
        }
    }
}
