/*
 * Shows OnlineGame entries with their title and image, and uses each item's status and growth
 * value to pick between a "+N" value, a masked card showing the required value, or a masked card
 * with an activate button. Unlike NeedActiveAdapter, setData appends, so callers replace the
 * contents by calling clearData first, and deleteItem removes one row. A status outside the three
 * constants leaves a recycled view's visibility settings as they were.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.OnlineGame;
import com.belsalia.parent.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 在线游戏adapter
 *
 */

public class OnlineGameAdapter extends BaseAdapter {

    /**
     * Same values as NeedActiveAdapter's status constants, compared with OnlineGame.getStatus.
     */
    public static final int NOT_REACH = 0;
    public static final int REACH = 1;
    public static final int ALREADY_GET = 2;    //已获得
    private ArrayList<OnlineGame> mData = new ArrayList<>();
    private Context mContext;

    public OnlineGameAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OnlineGame getItem(int position) {
        // No bounds check: an out-of-range position throws from ArrayList.get.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates only when nothing is recycled and caches the child views in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_onlie_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mPicture = (ImageView) convertView.findViewById(R.id.game_img);
            viewHolder.mTextTitle = (TextView) convertView.findViewById(R.id.game_title);
            viewHolder.mTextValue = (TextView) convertView.findViewById(R.id.parent_value);
            viewHolder.mLayoutNeedValue = convertView.findViewById(R.id.layout_need_value);
            viewHolder.mBtnActive = (ImageView) convertView.findViewById(R.id.btn_active);
            viewHolder.mTextNeedValue = (TextView) convertView.findViewById(R.id.need_value);
            viewHolder.mMask = (ImageView) convertView.findViewById(R.id.mask);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OnlineGame game = getItem(position);
        if (game != null) {
            viewHolder.mTextTitle.setText(game.getContent());
            ImageLoaderUtil.loadBitmap(game.getImgUrl(), viewHolder.mPicture, R.drawable.defaut_discover_banner);
            // An already-gotten item shows "+N" when its growth value is nonzero, e.g. 10 gives
            // "+10", and hides it at zero; the mask, need-value layout and button are hidden in
            // both cases.
            if (game.getGrouth() != 0 && game.getStatus() == ALREADY_GET) {
                viewHolder.mTextValue.setText("+" + game.getGrouth());
                viewHolder.mTextValue.setVisibility(View.VISIBLE);
                viewHolder.mMask.setVisibility(View.GONE);
                viewHolder.mLayoutNeedValue.setVisibility(View.GONE);
                viewHolder.mBtnActive.setVisibility(View.GONE);
            }else if(game.getGrouth() == 0 && game.getStatus() == ALREADY_GET){
                viewHolder.mTextValue.setVisibility(View.GONE);
                viewHolder.mMask.setVisibility(View.GONE);
                viewHolder.mLayoutNeedValue.setVisibility(View.GONE);
                viewHolder.mBtnActive.setVisibility(View.GONE);
            }
            // Not reached: mask on, with the required value shown from getGrouth.
            if(game.getStatus() == NOT_REACH){
                viewHolder.mTextValue.setVisibility(View.GONE);
                viewHolder.mTextNeedValue.setText(String.valueOf(game.getGrouth()));
                viewHolder.mMask.setVisibility(View.VISIBLE);
                viewHolder.mLayoutNeedValue.setVisibility(View.VISIBLE);
                viewHolder.mBtnActive.setVisibility(View.GONE);
            }
            else if(game.getStatus() == REACH){
                // Reached: mask and activate button shown; no click listener is attached here.
                viewHolder.mTextValue.setVisibility(View.GONE);
                viewHolder.mBtnActive.setVisibility(View.VISIBLE);
                viewHolder.mMask.setVisibility(View.VISIBLE);
                viewHolder.mLayoutNeedValue.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Appends and refreshes; null is ignored without clearing existing rows.
     */
    public void setData(ArrayList<OnlineGame> strings) {
        if(strings != null){
            mData.addAll(strings);
            notifyDataSetChanged();
        }
    }


    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws from ArrayList.remove when the position is out of range.
     */
    public void deleteItem(int position){
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one row.
     */
    class ViewHolder {
        public ImageView mPicture;
        public TextView mTextTitle;
        public TextView mTextValue;  //当前价值
        public View mLayoutNeedValue;   //阶段值layout
        public TextView mTextNeedValue;  //阶段值
        public ImageView mBtnActive;  //激活按钮
        public ImageView mMask;  //遮罩
    }

}
