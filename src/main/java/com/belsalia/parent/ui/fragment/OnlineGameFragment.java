/*
 * Shows a pull-to-refresh list of online games held in OnlineGameAdapter and sends each tap down a
 * path chosen by the game's status and sort. getOnlineGame fetches the list the first time the
 * fragment becomes visible and again after each pull-down. Its callback moves to the UI thread
 * before it replaces the adapter's data. A tap on a status 0 game shows how much companion value
 * is still missing. A status 1 tap shows a dialog whose button calls activeGame, which refetches
 * the list on success. A status 2 tap starts the screen that the game's sort selects. Both
 * requests show the other-login hint and exit the app on error code 30002.
 */
package com.belsalia.parent.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsalia.parent.R;
import com.belsalia.parent.adapter.OnlineGameAdapter;
import com.belsalia.parent.data.GetOnlineGameData;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.OnlineGame;
import com.belsalia.parent.params.ActiveGameParam;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.ArtMainActivity;
import com.belsalia.parent.ui.CardActivity;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.EventActivity;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.ui.TellingStoryActivity2;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.TwoBtDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在线游戏
 */
public class OnlineGameFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * These values are matched against OnlineGame.getSort() in onItemClick when a status 2 game is
     * tapped; any other sort, such as 3, 4 or 8, falls to the default branch and the tap does
     * nothing.
     */
    public static final int DISCOVERY_TYPE_EGG = 1;    //彩色蛋
    public static final int DISCOVERY_TYPE_ART = 2;    //艺术展
    public static final int DISCOVERY_TYPE_WEB = 5;    //网页
    public static final int DISCOVERY_TYPE_WIDEEP = 6;  //抖抖我
    public static final int DISCOVERY_TYPE_STORY = 7;   //讲故事
    public static final int DISCOVERY_TYPE_X = 9;       //X
    private View mRootView;
    private ListView mListView;
    /**
     * Created only when null, so a recreated view reuses the same adapter and the rows it already
     * holds.
     */
    private OnlineGameAdapter mAdapter;
    //是否是第一次
    private boolean isFirstView = true;
    private PtrClassicFrameLayout ptrFrame;

    public static OnlineGameFragment newInstance() {
        return new OnlineGameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_online_game, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.online_game_list_view);

        //底部添加一些距离
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.test2, null);
        footerView.setBackgroundColor(getActivity().getResources().getColor(R.color.me_gray));
        // The footer takes the list position just after the last game, so tapping it passes that
        // position to onItemClick; the tap is skipped only if mAdapter.getItem returns null there.
        mListView.addFooterView(footerView);

        // Keeps any already-loaded games when onCreateView runs again for the same fragment
        // instance.
        if (mAdapter == null) {
            mAdapter = new OnlineGameAdapter(getActivity());
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        //下拉刷新
        ptrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_online_game);
        // Keys the refresh header's last-update time to this fragment.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Horizontal drags are not turned into pull-to-refresh gestures.
        ptrFrame.disableWhenHorizontalMove(true);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed after a fixed 1.5 s and only then is the request sent, so
                // the refresh indicator never waits for the server's reply.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        // The reply arrives later and updates the adapter from getOnlineGame's
                        // callback.
                        getOnlineGame();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content can be pulled down, which in
                // practice means the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isFirstView lets only the first visible call load the list. Later changes in visibility
        // do not reload it, so new data comes only from a pull-down or from a successful
        // activeGame.
        super.setUserVisibleHint(isVisibleToUser);
        //第一次可见时加载游戏列表
        if (isFirstView && isVisibleToUser) {
            getOnlineGame();
            isFirstView = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final OnlineGame onlineGame = mAdapter.getItem(position);
        if (onlineGame != null) {
            // Status 0: the shortfall is getGrouth() minus the locally stored parent value. For
            // example, with 50 and 30 the dialog says 20 more is needed.
            if (onlineGame.getStatus() == 0) {
                DialogSet.showDefaultDialog(getActivity(),
                        "好的", "陪伴指数还差"
                                + (onlineGame.getGrouth() - PreferenceUtils.getsInstance(getActivity()).getParentValue())
                                + "就能激活该游戏！\n快去玩其他游戏来增加！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only a MainActivity host is asked to show its parent view again;
                                // under any other activity the button just dismisses the dialog.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).setParentViewVisible(View.VISIBLE);
                                }
                            }
                        });
            } else if (onlineGame.getStatus() == 1) {
                // Builds the status 1 message, in which "已激活" and "今日推荐" are drawn in light blue
                // and 1.2 times larger; each span covers its whole string.
                SpannableStringBuilder multiWord = new SpannableStringBuilder();
                multiWord.append("谢谢你激活我，我是健康领域的亲子游戏，激活后可在");
                SpannableString s = new SpannableString("已激活");
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 0, s.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                multiWord.append(s);
                multiWord.append("或");
                SpannableString d = new SpannableString("今日推荐");
                d.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 0, d.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                d.setSpan(new RelativeSizeSpan(1.2f), 0, d.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                multiWord.append(d);
                multiWord.append("里玩哦！\n快和宝贝一起玩吧~");

                DialogSet.showDefaultDialog(getActivity(), "好的",
                        multiWord, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Activation happens only from this button. activeGame sends the
                                // game type and reloads the list on success.
                                activeGame(onlineGame.getGameType());
                            }
                        });
            } else if (onlineGame.getStatus() == 2) {
                // Status 2: the game is active and its sort picks the screen to open. Any other
                // status ignores the tap.
                switch (onlineGame.getSort()) {
                    case DISCOVERY_TYPE_EGG:                //有彩色蛋的卡片
                        // Each branch logs an analytics event before starting its screen, except
                        // the web case, which logs only when it has an Art.
                        MobclickAgent.onEvent(getActivity(), "discover_coloredegg");
                        Intent intent = new Intent(getActivity(), CardActivity.class);
                        startActivity(intent);
                        break;

                    case DISCOVERY_TYPE_ART:                //艺术展卡片
                        MobclickAgent.onEvent(getActivity(), "discover_artsevents");
                        // Exactly one Art opens that event directly with its title, URL and id,
                        // and with activity_end set to false. A null list, an empty list or
                        // several Arts all open ArtMainActivity for the game's category.
                        ArrayList<Art> artList = onlineGame.getActivities();
                        if (artList != null) {
                            if (artList.size() == 1) {
                                Art art = artList.get(0);
                                intent = new Intent(getActivity(), EventActivity.class);
                                intent.putExtra("activity_name", art.getTitle());
                                intent.putExtra("activity_url", art.getLinkUrl());
                                intent.putExtra("activity_id", art.getActivityId());
                                intent.putExtra("activity_end", false);
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(), ArtMainActivity.class);
                                intent.putExtra("category_id", onlineGame.getCategoryId());
                                startActivity(intent);
                            }
                        } else {
                            intent = new Intent(getActivity(), ArtMainActivity.class);
                            intent.putExtra("category_id", onlineGame.getCategoryId());
                            startActivity(intent);
                        }
                        break;

                    case DISCOVERY_TYPE_WEB:           //一个活动的网页卡片
                        // With no Art the tap is dropped before any analytics event. Otherwise the
                        // event carries the first Art's URL.
                        if (onlineGame.getActivities() == null || onlineGame.getActivities().isEmpty()) break;
                        Art art = (Art) onlineGame.getActivities().get(0);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", art.getLinkUrl());
                        MobclickAgent.onEvent(getActivity(), "discover_webpage", map);
                        intent = new Intent(getActivity(), CategoryWebActivity.class);
                        intent.putExtra("activity_name", art.getTitle());
                        intent.putExtra("activity_url", art.getLinkUrl());
                        intent.putExtra("activity_id", art.getActivityId());
                        intent.putExtra("actionbar_state", art.isHasHeadBar());
                        intent.putExtra("sort_type", onlineGame.getSort());
                        startActivity(intent);
                        break;

                    case DISCOVERY_TYPE_WIDEEP:            //抖抖我
                        // Unlike the web case, the event is logged before the empty check, so it
                        // is recorded even when nothing opens.
                        MobclickAgent.onEvent(getActivity(), "discover_doudouping");
                        if (onlineGame.getActivities() == null || onlineGame.getActivities().isEmpty()) break;
                        Art art2 = (Art) onlineGame.getActivities().get(0);
                        // Passes the same extras as the web case, including sort_type, so
                        // CategoryWebActivity receives 6 here and 5 there.
                        Intent intent2 = new Intent(getActivity(), CategoryWebActivity.class);
                        intent2.putExtra("activity_name", art2.getTitle());
                        intent2.putExtra("activity_url", art2.getLinkUrl());
                        intent2.putExtra("activity_id", art2.getActivityId());
                        intent2.putExtra("actionbar_state", art2.isHasHeadBar());
                        intent2.putExtra("sort_type", onlineGame.getSort());
                        startActivity(intent2);
                        break;

                    case DISCOVERY_TYPE_STORY:     //讲故事
                        MobclickAgent.onEvent(getActivity(), "story");
                        intent = new Intent(getActivity(), TellingStoryActivity2.class);
                        startActivity(intent);
                        break;

                    case DISCOVERY_TYPE_X:         //X任务

                        // Nothing opens unless there is at least one Art, its first entry is
                        // non-null, the host is MainActivity and the Art has sources info.
                        if (onlineGame.getActivities() != null && !onlineGame.getActivities().isEmpty()) {
                            final Art info = (Art) onlineGame.getActivities().get(0);
                            if (info != null && getActivity() instanceof MainActivity) {

                                if (info.getSourcesInfo() != null) {

                                    // The same param object is used on every path below. Only the
                                    // resume path adds rqUrl.
                                    final TransferParameters param = new TransferParameters();
                                    param.version = info.getSourcesInfo().getVersion();
                                    param.downUrl = info.getSourcesInfo().getDownUrl();
                                    param.isVertical = info.getIsVertical();
                                    param.linkUrl = info.getLinkUrl();
                                    param.entryType = 5;
                                    param.gameId = info.getActivityId();


                                    // A game that has been played but not passed asks first. isLeft
                                    // starts it without rqUrl. The other choice copies rqUrl from
                                    // the saved game position, when there is one.
                                    if (info.getHasPlayGame() && !info.getIsGamePass()) {

                                        final TwoBtDialog dialog = new TwoBtDialog(getActivity());
                                        dialog.setOnClickListener(new TwoBtDialog.OnClickTwoBtDialogListener() {
                                            @Override
                                            public void onClick(boolean isLeft) {
                                                dialog.dismiss();
                                                if (isLeft) {
                                                    ((MainActivity) getActivity()).openXGame(param);
                                                } else {
                                                    // Without a saved position, this choice opens the
                                                    // game exactly as the left one does.
                                                    if (info.getxGamePosition() != null) {
                                                        param.rqUrl = info.getxGamePosition().getRqUrl();
                                                    }
                                                    ((MainActivity) getActivity()).openXGame(param);
                                                }
                                            }
                                        });
                                        dialog.show();

                                    } else {
                                        ((MainActivity) getActivity()).openXGame(param);
                                    }
                                }
                            }
                        }
                        break;

                    // Sorts without a case leave the tap with no effect.
                    default:
                        break;


                }
            }
        }

    }

    /**
     * 获取在线游戏
     */
    private void getOnlineGame() {
        // Token and user id come from PreferenceUtils on each call, so a new login is picked up
        // without recreating the fragment.
        BaseParam baseParam = new BaseParam();
        baseParam.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        baseParam.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getActivityData(baseParam, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, final int requestCode, final int requestId, final Object obj) {
                // The reply can arrive after the fragment is detached or its activity is
                // finishing; in that case it is dropped rather than touching views.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null obj is treated as a failed request and handed to
                            // Util.isNetAvailable.
                            Res<GetOnlineGameData> res = (Res<GetOnlineGameData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    GetOnlineGameData data = res.getData();
                                    // A successful list replaces the adapter contents (clear, then
                                    // set). getHasNew is passed to the parent fragment, which must
                                    // be a DiscoveryFragment3 for the cast to work.
                                    if (data != null && data.getActivities() != null) {
                                        mAdapter.clearData();
                                        mAdapter.setData(data.getActivities());
                                        ((DiscoveryFragment3) getParentFragment()).setDot(data.getHasNew());
                                    } else if (data == null || data.getActivities() == null) {
                                        // A successful reply with no data or no list empties the
                                        // list shown.
                                        mAdapter.clearData();
                                    }
                                } else {
                                    // Failures other than error code 30002 are ignored, and the
                                    // current list stays as it is.
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                }

                            } else {
                                // A null reply is handed to Util.isNetAvailable.
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 激活游戏
     */
    private void activeGame(String gameType) {
        // Sends the game type from the tapped OnlineGame together with the stored token and user
        // id.
        ActiveGameParam param = new ActiveGameParam();
        param.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        param.setGameType(gameType);
        RPCClient.getInstance().activeGame(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, final int requestCode, final int requestId, final Object obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonResString res = (CommonResString) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    // Reloads the whole list so the activated game shows its new
                                    // status.
                                    getOnlineGame();
                                } else {
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                        Util.exitAPP(getActivity());
                                    }
                                }

                            } else {
                                // A null reply is handed to Util.isNetAvailable, as in
                                // getOnlineGame.
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }
}
