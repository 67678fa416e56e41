/*
 * Shows a pull-to-refresh staggered grid of games loaded from the server, and sends a tapped item
 * to the matching screen or game launcher. The list loads the first time the fragment becomes
 * visible and again after each pull. Both paths call getGameData, which replaces the adapter's
 * contents on the UI thread and updates the new-item dot on the parent DiscoveryFragment3. A tap
 * is routed first by the game type string and then by the numeric sort code, which is compared
 * with the DISCOVERY_TYPE constants. A jigapuzzle item that is not yet active shows a dialog
 * instead, and confirming it calls activeGame, which reloads the list on success.
 */
package com.belsalia.parent.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.R;
import com.belsalia.parent.adapter.WideepGameAdapter;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.GetGameData;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.modle.WideepGame;
import com.belsalia.parent.params.ActiveGameParam;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.CardActivity;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.GobuyOrPlayActivity;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.TwoBtDialog;
import com.etsy.android.grid.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class WideepGameFragment extends BaseLazyFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Log tag used by the scroll callbacks below.
     */
    private static final String TAG = "WideepFragment";
    /**
     * Created only when null, so the same adapter and its loaded data are reused if the view is
     * created again for this fragment instance.
     */
    private WideepGameAdapter mAdapter;
    private StaggeredGridView mGridView;
    /**
     * Set to true once the last grid item comes on screen. Only onScroll touches it, and nothing
     * in this class resets it, so the bottom-reached branch runs at most once per fragment
     * instance.
     */
    private boolean mHasRequestedMore;
    private View mRootView;
    /**
     * Cleared after the first visible load, so later visibility changes do not fetch again; after
     * that, only a pull refreshes the list.
     */
    private boolean isFirstView = true;
    /**
     * Sort codes that onItemClick compares against getSort(); an item whose sort matches none of
     * the handled codes does nothing when tapped.
     */
    public static final int DISCOVERY_TYPE_EGG = 1;
    public static final int DISCOVERY_TYPE_LANGUAGE = 3;
    public static final int DISCOVERY_TYPE_MATH = 4;
    public static final int DISCOVERY_TYPE_WEB = 5;
    public static final int DISCOVERY_TYPE_WIDEEP = 6;//豆豆
    public static final int DISCOVERY_TYPE_X = 9;//缤纷游戏

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain both grid_view and ptr_wideep_game, because both are
        // looked up without null checks.
        mRootView = inflater.inflate(R.layout.activity_sgv, container, false);
        mGridView = (StaggeredGridView) mRootView.findViewById(R.id.grid_view);
        if (mAdapter == null) {
            mAdapter = new WideepGameAdapter(getActivity());
        }
        // The fragment itself is registered as the scroll listener and the item click listener, so
        // onScroll and onItemClick below receive the grid's events.
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);

        // Declared final so the delayed Runnable inside the handler can call refreshComplete on
        // it.
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_wideep_game);
        // Ties the header's last-update time to this fragment.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // A drag that starts sideways does not start a pull, so horizontal swipes are not taken as
        // a refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 1500 ms the header is closed first and the request is sent afterwards. The
                // header is therefore gone before the response arrives, and the grid updates
                // later, when getGameData's callback runs.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        getGameData();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the grid is scrolled to its top, so pulling mid-list
                // scrolls the content instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the data the first time the fragment is shown to the user, and then clears the
        // flag so this happens only once.
        if (isFirstView && isVisibleToUser) {
            getGameData();
            isFirstView = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only logs the state; scroll state changes do not affect loading.
        Log.d(TAG, "onScrollStateChanged:" + scrollState);
    }

    /**
     * To detect when the last child is displayed in the scrollview, you have to
     * implement the AbsListView.OnScrollListener.onScroll method, and check
     * what the last visible item currently is.
     * 获取滚动到最底端
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d(TAG, "onScroll firstVisibleItem:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount
                + " totalItemCount:" + totalItemCount);
        if (!mHasRequestedMore) {
            // Index one past the last visible item. For example, with firstVisibleItem 10,
            // visibleItemCount 6 and totalItemCount 16, lastInScreen is 16, and 16 >= 16 counts as
            // reaching the bottom.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                Log.d(TAG, "onScroll lastInScreen - so load more");
                // Only sets the flag; no request is sent from here.
                mHasRequestedMore = true;


            }
        }
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Looks up the tapped entry by its grid position in the adapter.
        final WideepGame wideepGame = mAdapter.getItem(position);
        if (wideepGame != null) {
            // A null game type becomes "", because a switch on a null String would throw a
            // NullPointerException. An empty type then goes to the default branch.
            switch (wideepGame.getGameType() != null ? wideepGame.getGameType() : "") {
                // Both alami types are handed to MainActivity.entityGameEntry with the download
                // URL, the orientation and the native URL. Nothing happens if the sources info is
                // missing or the host activity is not MainActivity.
                case "alami":
                case "alami_ai":
                    if (wideepGame.getSourcesInfo() != null) {
                        if (getActivity() instanceof MainActivity) {
                            TransferParameters param = new TransferParameters();
                            param.downUrl = wideepGame.getSourcesInfo().getDownUrl();
                            param.isVertical = wideepGame.getIsVertical();
                            param.linkUrl = wideepGame.getNativeUrl();
                            ((MainActivity) getActivity()).entityGameEntry(param);
                        }
                    }
                    break;
                default:
                    // Every type other than the alami ones is routed by the numeric sort code.
                    switch (wideepGame.getSort()) {
                        case DISCOVERY_TYPE_WEB:
                            //jiga
                            if(wideepGame.getGameType()!=null&&wideepGame.getGameType().equals("jigapuzzle")&&wideepGame.getStatus()!=2){
                                if (wideepGame.getStatus() == 1) {
                                    // Builds the activation message with two inline phrases that
                                    // are coloured blue_light and enlarged 1.2 times.
                                    SpannableStringBuilder multiWord = new SpannableStringBuilder();
                                    multiWord.append("谢谢你激活我，我是健康领域的亲子游戏，激活后可在");
                                    SpannableString activated = new SpannableString("已激活");
                                    activated.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 0, activated.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    activated.setSpan(new RelativeSizeSpan(1.2f), 0, activated.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    multiWord.append(activated);
                                    multiWord.append("或");
                                    SpannableString recommended = new SpannableString("今日推荐");
                                    recommended.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 0, recommended.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    recommended.setSpan(new RelativeSizeSpan(1.2f), 0, recommended.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    multiWord.append(recommended);
                                    multiWord.append("里玩哦！\n快和宝贝一起玩吧~");
                                    // Confirming dismisses the dialog and activates the game on
                                    // the server; the break after it skips opening the web page.
                                    DialogSet.showDefaultDialog(getActivity(),
                                            "好的",
                                            multiWord,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    activeGame(wideepGame.getGameType());
                                                }
                                            });
                                    break;
                                } else if (wideepGame.getStatus() == 0) {
                                    // The shortfall is the item's getGrouth() minus the parent
                                    // value stored in preferences. For example, 50 − 30 shows 20.
                                    // No server call is made on this path.
                                    DialogSet.showDefaultDialog(getActivity(),
                                            "好的",
                                            "陪伴指数还差" + (wideepGame.getGrouth() - PreferenceUtils.getsInstance(getActivity()).getParentValue()) + "就能激活该游戏！\n快去玩其他游戏来增加！",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    // After the dialog is dismissed, the host's parent
                                                    // view is made visible, but only when the host is
                                                    // MainActivity.
                                                    if (getActivity() instanceof MainActivity) {
                                                        ((MainActivity) getActivity()).setParentViewVisible(View.VISIBLE);
                                                    }
                                                }
                                            });
                                    break;
                                }
                            }
                            // Records an analytics event that carries the link URL, then opens the
                            // link in CategoryWebActivity with the action bar turned off.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("url", wideepGame.getLinkUrl());
                            MobclickAgent.onEvent(getActivity(), "discover_webpage", map);
                            Intent intentWeb = new Intent(getActivity(), CategoryWebActivity.class);
                            intentWeb.putExtra("activity_name", wideepGame.getTitle());
                            intentWeb.putExtra("activity_url", wideepGame.getLinkUrl());
                            intentWeb.putExtra("actionbar_state", false);
                            startActivity(intentWeb);
                            break;
                        // The math entry opens GobuyOrPlayActivity with a fixed categoryId of 1.
                        case DISCOVERY_TYPE_MATH://数学工厂
                            MobclickAgent.onEvent(getActivity(), "discover_alami");
                            Intent intentMath = new Intent(getActivity(), GobuyOrPlayActivity.class);
                            intentMath.putExtra("categoryId", 1);
                            startActivity(intentMath);
                            break;
                        // The language entry opens SplashActivity and passes no extras.
                        case DISCOVERY_TYPE_LANGUAGE://黑森林
                            MobclickAgent.onEvent(getActivity(), "discover_blackforest");
                            Intent intentLanguage = new Intent(getActivity(), SplashActivity.class);
                            startActivity(intentLanguage);
                            break;
                        // The egg entry opens CardActivity with inlet type 3.
                        case DISCOVERY_TYPE_EGG:// 彩蛋图板
                            MobclickAgent.onEvent(getActivity(), "discover_coloredegg");
                            Intent intentEgg = new Intent(getActivity(), CardActivity.class);
                            intentEgg.putExtra(LocalConstants.CARD_INLET_TYPE, 3);
                            startActivity(intentEgg);
                            break;
                        // Opens the same web screen as DISCOVERY_TYPE_WEB, but with the action bar
                        // on and without the URL in the analytics event.
                        case DISCOVERY_TYPE_WIDEEP://豆豆
                            MobclickAgent.onEvent(getActivity(), "discover_doudouping");
                            Intent intentWideep = new Intent(getActivity(), CategoryWebActivity.class);
                            intentWideep.putExtra("activity_name", wideepGame.getTitle());
                            intentWideep.putExtra("activity_url", wideepGame.getLinkUrl());
                            intentWideep.putExtra("actionbar_state", true);
                            startActivity(intentWideep);
                            break;
                        case DISCOVERY_TYPE_X:// 缤纷游戏
                            // Launches through MainActivity.openXGame. Unlike the alami path, it
                            // also passes the resource version, entry type 3 and the activity id
                            // as gameId, and it uses the link URL instead of the native URL.
                            if(wideepGame.getSourcesInfo() != null){

                                if (getActivity() instanceof MainActivity) {
                                    final TransferParameters param = new TransferParameters();
                                    param.version = wideepGame.getSourcesInfo().getVersion();
                                    param.downUrl = wideepGame.getSourcesInfo().getDownUrl();
                                    param.isVertical = wideepGame.getIsVertical();
                                    param.linkUrl = wideepGame.getLinkUrl();
                                    param.entryType = 3;
                                    param.gameId = wideepGame.getActivityId();
                                    // A game that was played but not passed asks first. isLeft loads it
                                    // without rqUrl. The other button sets rqUrl from the saved
                                    // position when one exists. param is final so the listener can
                                    // still fill rqUrl.
                                    if(wideepGame.getHasPlayGame() && !wideepGame.getIsGamePass()){
                                        // Both buttons dismiss the dialog before launching, so
                                        // openXGame runs only after the user chooses.
                                        final TwoBtDialog dialog = new TwoBtDialog(getActivity());
                                        dialog.setOnClickListener(new TwoBtDialog.OnClickTwoBtDialogListener() {
                                            @Override
                                            public void onClick(boolean isLeft) {
                                                dialog.dismiss();
                                                if (isLeft) {
                                                    ((MainActivity) getActivity()).openXGame(param);
                                                } else {
                                                    // resume from the saved game position
                                                    if (wideepGame.getxGamePosition() != null) {
                                                        param.rqUrl = wideepGame.getxGamePosition().getRqUrl();
                                                    }
                                                    ((MainActivity) getActivity()).openXGame(param);
                                                }
                                            }
                                        });
                                        // Without this call the dialog never appears and the game
                                        // is not launched.
                                        dialog.show();
                                    }else{
                                        ((MainActivity) getActivity()).openXGame(param);
                                    }
                                }
                            }
                        // The DISCOVERY_TYPE_X case also reaches here, because it has no break of
                        // its own; this branch only breaks.
                        default:
                            break;
                    }
                    // Leaves the outer switch after any sort-based dispatch.
                    break;
            }
        }

    }

    /**
     * Requests the game list with the stored login token and user id, and applies the response on
     * the UI thread.
     */
    private void getGameData() {
        BaseParam baseParam = new BaseParam();
        baseParam.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        baseParam.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        RPCClient.getInstance().getGameData(baseParam, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, final int requestCode, final int requestId, final Object obj) {
                // The callback may arrive after the host activity has gone or is finishing; in
                // that case the response is dropped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cast to the response type that getGameData is expected to deliver; a
                            // null response is handled in the else branch below.
                            final Res<GetGameData> res = (Res<GetGameData>) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    GetGameData data = res.getData();
                                    if (data != null && data.getActivities() != null) {
                                        // Cleared before setting, so each load replaces the list
                                        // instead of appending to it.
                                        mAdapter.clearData();
                                        mAdapter.setData(data.getActivities());
                                        ((DiscoveryFragment3) getParentFragment()).setDot(data.getHasNew());
                                    } else if (data == null || data.getActivities() == null) {
                                        mAdapter.clearData();
                                    }
                                } else if (res.getErrorcode().equals("30002")) {
                                    ToastSet.ShowText(getActivity(), R.string.hint_has_other_login);
                                    Util.exitAPP(getActivity());
                                }
                            } else {
                                // A null response is treated as a possible network problem and
                                // passed to Util.isNetAvailable.
                                Util.isNetAvailable(getActivity());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server to activate the given game type for the stored user. On success it reloads
     * the whole list through getGameData, so the tapped item shows its new status.
     */
    private void activeGame(String gameType) {
        ActiveGameParam baseParam = new ActiveGameParam();
        baseParam.setToken(PreferenceUtils.getsInstance(getActivity()).getLoginToken());
        baseParam.setUserId(PreferenceUtils.getsInstance(getActivity()).getUserId());
        baseParam.setGameType(gameType);
        RPCClient.getInstance().activeGame(baseParam, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, final int requestCode, final int requestId, final Object obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final CommonResString res = (CommonResString) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    getGameData();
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
}
