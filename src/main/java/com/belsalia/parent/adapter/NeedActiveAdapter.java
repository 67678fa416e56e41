/*
 * Feeds a list of TodayRecItem cards, each a third of the screen wide, whose look and click
 * behaviour depend on the adapter's mode (ACTIVE_MORE or GET_TOY) and on the item's status
 * (NOT_REACH, REACH, ALREADY_GET). getView first hides every optional view and clears the card's
 * click listener, then turns on only what the chosen branch needs, so recycled cells carry nothing
 * over. Click handlers open dialogs through DialogSet and, when the context is a MainActivity,
 * call back into it to reload recommendations, start a game or refresh after activation. setData
 * swaps in a whole new list, and activeGame sends an RPC whose answer is handled on the UI thread.
 */
package com.belsalia.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.R;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.modle.TodayRecItem;
import com.belsalia.parent.params.ActiveGameParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.ui.MyWebViewActivity;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 包含多种样式的adapter（激活更多、更多可获得）
 */

public class NeedActiveAdapter extends BaseAdapter {

    /**
     * Used for inflation, preferences, dialogs and starting activities; the callbacks downcast it
     * to Activity or MainActivity only after an instanceof check.
     */
    private Context mContext;
    /**
     * Mode fixed at construction; any value other than ACTIVE_MORE or GET_TOY leaves only the
     * image, the NOT_REACH need value and the ALREADY_GET click behaviour.
     */
    private int type;
    /**
     * Read once in the constructor; every cell is given a third of this width.
     */
    private int mScreenWid;
    /**
     * Backing list; setData replaces the reference instead of copying into it.
     */
    private ArrayList<TodayRecItem> mData = new ArrayList<>();

    public static final int ACTIVE_MORE = 2;
    public static final int GET_TOY= 3;


    public NeedActiveAdapter(Context context, int type) {
        this.mContext = context;
        mScreenWid = Util.getSreenWid(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns null instead of throwing for a position at or past the end, and getView skips
     * binding when it gets null; a negative position still reaches ArrayList.get and throws.
     */
    @Override
    public TodayRecItem getItem(int position) {
        if (position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no view is recycled, caching the child views in a ViewHolder stored
        // as the tag so reused views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_active_more, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.left_img);
            viewHolder.mHasAccured = (ImageView) convertView.findViewById(R.id.left_done);
            viewHolder.mValue = (TextView) convertView.findViewById(R.id.left_value);
            viewHolder.mBtnActive = (ImageView) convertView.findViewById(R.id.btn_active);
            viewHolder.mBtnGetFree = (ImageView) convertView.findViewById(R.id.btn_get_free);
            viewHolder.mValueView = convertView.findViewById(R.id.layout_need_value);
            viewHolder.mNeedValue = (TextView) convertView.findViewById(R.id.need_value);
            viewHolder.mWholeView = convertView.findViewById(R.id.whole_view);

            // Fixes the width to a third of the screen with wrapped height; for example a
            // 1080-pixel-wide screen gives 360-pixel cells.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mScreenWid/3, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TodayRecItem game = getItem(position);
        if (game != null) {
            ImageLoaderUtil.loadBitmap(game.getImgUrl(), viewHolder.mImage, R.drawable.parent_default);
            // Shortfall shown in the dialogs: the item's threshold minus the stored parent value,
            // e.g. 50 - 30 = 20; it turns negative once the value passes the threshold and is
            // captured final for the click handlers.
            final int needValue = game.getGrouth() -
                    PreferenceUtils.getsInstance(mContext).getParentValue();
            // Reset step: every branch below only makes views visible, so without hiding them here
            // a recycled cell would keep the previous item's badge, button or click handler.
            viewHolder.mValueView.setVisibility(View.GONE);
            viewHolder.mBtnActive.setVisibility(View.GONE);
            viewHolder.mBtnGetFree.setVisibility(View.GONE);
            viewHolder.mHasAccured.setVisibility(View.GONE);
            viewHolder.mValue.setVisibility(View.GONE);
            viewHolder.mWholeView.setOnClickListener(null);
            // The card shows the full threshold from getGrouth, not the shortfall; the shortfall
            // only appears in the dialog text.
            if (game.getStatus() == NOT_REACH) {
                //未达到阶段值
                viewHolder.mNeedValue.setText(String.valueOf(game.getGrouth()));
                viewHolder.mValueView.setVisibility(View.VISIBLE);
                if (type == ACTIVE_MORE) {
                    //设置激活提示
                    viewHolder.mWholeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog states the shortfall; after it is dismissed a
                            // MainActivity host reloads today's recommendations through
                            // getTodayRec.
                            DialogSet.showDefaultDialog(mContext, "好的", "陪伴指数还差" + needValue +
                                    "就能激活该游戏！\n快去玩其他游戏来增加！",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (mContext instanceof MainActivity) {
                                                ((MainActivity)mContext).getTodayRec();
                                            }
                                        }
                                    });
                        }
                    });
                }else if(type == GET_TOY){
                    //点击领取玩具
                    viewHolder.mWholeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the "alami" and "magic" game types react to the click; any
                            // other type does nothing.
                            if(game.getGameType().equals("alami")){
                                // showBigdialog reports the chosen button as 1, 2 or 3, which
                                // differ from DialogInterface's negative BUTTON_ constants: 1
                                // opens a web page in MyWebViewActivity, 2 reloads
                                // recommendations, 3 starts the game.
                                DialogSet.showBigdialog(mContext, needValue,
                                        R.string.alami_content, R.drawable.parent_alami_good,
                                        R.drawable.selector_parent_hava_alami, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case 1:
                                                        Intent intent = new Intent(mContext, MyWebViewActivity.class);
                                                        intent.putExtra("BAR_TYPE", 1);
                                                        intent.putExtra("SCREE_TYPE", 2);
                                                        intent.putExtra("WEB_URL", "https://shop.example/item.htm?id=1");
                                                        mContext.startActivity(intent);
                                                        break;
                                                    case 2:
                                                        if (mContext instanceof MainActivity) {
                                                            ((MainActivity)mContext).getTodayRec();
                                                        }
                                                        break;
                                                    case 3:
                                                        if(mContext instanceof MainActivity){
                                                            // Packs the item's download url, orientation flag
                                                            // and native url into TransferParameters for
                                                            // MainActivity.entityGameEntry.
                                                            TransferParameters mTransferParameters = new TransferParameters();
                                                            mTransferParameters.downUrl = game.getDownUrl();
                                                            mTransferParameters.isVertical = game.getIsVertical();
                                                            mTransferParameters.linkUrl = game.getNativeUrl();
                                                            ((MainActivity) mContext).entityGameEntry(mTransferParameters);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            }else if(game.getGameType().equals("magic")){
                                // Reuses the alami_content text with its own images; unlike the
                                // alami dialog, button 3 opens SplashActivity instead of calling
                                // entityGameEntry.
                                DialogSet.showBigdialog(mContext, needValue, R.string.alami_content, R.drawable.parent_magic_good, R.drawable.selector_parent_have_magic, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case 1:
                                                Intent intent = new Intent(mContext, MyWebViewActivity.class);
                                                intent.putExtra("BAR_TYPE", 1);
                                                intent.putExtra("SCREE_TYPE", 2);
                                                intent.putExtra("WEB_URL", "https://shop.example/item.htm?id=2");
                                                mContext.startActivity(intent);
                                                break;
                                            case 2:
                                                if (mContext instanceof MainActivity) {
                                                    ((MainActivity) mContext).getTodayRec();
                                                }
                                                break;
                                            case 3:
                                                if (mContext instanceof MainActivity) {
                                                    Intent intent1 = new Intent(mContext,SplashActivity.class);
                                                    mContext.startActivity(intent1);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

            }else if(game.getStatus() == REACH) {
                // In ACTIVE_MORE mode a reached item gets the activate button; the request is only
                // sent after the user confirms the dialog.
                if (type == ACTIVE_MORE) {
                    //达到阶段值
                    viewHolder.mBtnActive.setVisibility(View.VISIBLE);
                    viewHolder.mBtnActive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message is plain text with two highlighted phrases, each
                            // coloured blue_light and scaled 1.2 times; each span covers its whole
                            // phrase, from 0 to its length, before being appended.
                            SpannableStringBuilder multiWord = new SpannableStringBuilder();
                            multiWord.append("谢谢你激活我，我是健康领域的亲子游戏，激活后可在");
                            SpannableString spannableString = new SpannableString("已激活");
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_light)),
                                    0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            multiWord.append(spannableString);
                            multiWord.append("或");
                            SpannableString spannableString1 = new SpannableString("今日推荐");
                            spannableString1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_light)),
                                    0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString1.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString1.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            multiWord.append(spannableString1);
                            multiWord.append("里玩哦！\n快和宝贝一起玩吧~");

                            DialogSet.showDefaultDialog(mContext, "好的", multiWord, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activeGame(game.getGameType());
                                }
                            });
                        }
                    });
                }else if(type == GET_TOY){
                    //免费领取
                    viewHolder.mBtnGetFree.setVisibility(View.VISIBLE);
                    viewHolder.mBtnGetFree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In GET_TOY mode a reached item only shows an informational dialog;
                            // nothing is sent or stored.
                            DialogSet.showDefaultDialog(mContext, "好的",
                                    "快致电0000-00000000，领取玩具！", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                }

            }else if(game.getStatus() == ALREADY_GET){
                //已获得
                if(type == GET_TOY){
                    // GET_TOY shows the done badge; ACTIVE_MORE instead shows the earned value.
                    viewHolder.mHasAccured.setVisibility(View.VISIBLE);
                }else if(type == ACTIVE_MORE){
                    //已激活
                    if (game.getGrouth() > 0) {
                        viewHolder.mValue.setText("+" + game.getGrouth());
                        viewHolder.mValue.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.mValue.setVisibility(View.GONE);
                    }
                }
                // Every already-gotten card gets a click listener, but only items whose sort is 5
                // react: they log a discover_webpage analytics event carrying the link, then open
                // it in CategoryWebActivity without an action bar.
                viewHolder.mWholeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (game.getSort()) {
                            case 5:
                                // 跳转到h5界面事件统计
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", game.getLinkUrl());
                                MobclickAgent.onEvent(mContext, "discover_webpage", map);
                                Intent intent = new Intent(mContext, CategoryWebActivity.class);
                                intent.putExtra("activity_name", game.getTitle());
                                intent.putExtra("activity_url", game.getLinkUrl());
                                intent.putExtra("actionbar_state", false);
                                mContext.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up on the next redraw; the list
     * must not be null because getCount calls size on it.
     */
    public void setData(ArrayList<TodayRecItem> strings) {
        mData = strings;
        notifyDataSetChanged();
    }

    /**
     * Builds the activation request from the stored login token, user id and the game type, then
     * hands it to RPCClient.
     */
    private void activeGame(String gameType) {
        ActiveGameParam param = new ActiveGameParam();
        param.setToken(PreferenceUtils.getsInstance(mContext).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(mContext).getUserId());
        param.setGameType(gameType);
        RPCClient.getInstance().activeGame(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // The result is posted with runOnUiThread before touching views or toasts; if the
                // context is not an Activity the result is dropped.
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means no response arrived, which is passed to
                            // Util.isNetAvailable.
                            final CommonResString res = (CommonResString)obj;
                            if (res != null) {
                                // On success a MainActivity host refreshes its list with "active";
                                // on failure only error code "30002" is handled, by showing
                                // hint_has_other_login and exiting the app, and other codes are
                                // ignored.
                                if (res.getSuccess()) {
                                    if(mContext instanceof MainActivity){
                                        ((MainActivity)mContext).refreshListView("active");
                                    }
                                }else{
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(mContext, R.string.hint_has_other_login);
                                        Util.exitAPP(mContext);
                                    }
                                }
                            } else {
                                Util.isNetAvailable(mContext);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Cached child views of one cell, stored as the view's tag.
     */
    class ViewHolder {
        public View mWholeView;
        public ImageView mImage;
        public ImageView mHasAccured;
        public ImageView mBtnActive;
        public ImageView mBtnGetFree;
        public TextView mValue;  //当前价值
        public View mValueView;   //阶段值layout
        public TextView mNeedValue;  //阶段值
    }

    /**
     * Values compared with TodayRecItem.getStatus; any other status binds only the image and the
     * reset views.
     */
    public static final int NOT_REACH = 0;
    public static final int REACH = 1;
    public static final int ALREADY_GET = 2;    //已获得
}
