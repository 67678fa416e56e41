/*
 * Binds WideepGame items into cards whose image height follows each game's height-to-width ratio,
 * with a title, a category and growth overlays. The ratio is computed on the first bind from the
 * game's height and width strings and stored on the game with setRatio, so later binds reuse it.
 * Games of type "jigapuzzle" choose their overlay by status: 2 hides the mask and may show growth,
 * 1 shows the mask and the active button, and any other status shows the mask with the
 * needed-value layout. setData appends items; clearData and deleteItem remove them.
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
import com.belsalia.parent.modle.WideepGame;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.Util;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.ArrayList;

public class WideepGameAdapter extends BaseAdapter {

	private ArrayList<WideepGame> mData = new ArrayList<WideepGame>();
	private Context mContext;

	public WideepGameAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WideepGame getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_wideep_game, null);
			holder = new ViewHolder();
			holder.mPicture = (DynamicHeightImageView) convertView
					.findViewById(R.id.wideep_game_img);
			holder.mTextTitle = (TextView) convertView
					.findViewById(R.id.wideep_title);
			holder.mTextCategoryName = (TextView) convertView
					.findViewById(R.id.wideep_category_name);
			holder.mCorner = (DynamicHeightImageView) convertView
					.findViewById(R.id.round_corner);
			holder.mTextGrouth = (TextView) convertView
					.findViewById(R.id.parent_value);
			holder.mMask = (ImageView) convertView.findViewById(R.id.home_mask);
			holder.mLayoutNeedValue = convertView
					.findViewById(R.id.layout_need_value);
			holder.mBtnActive = (ImageView) convertView
					.findViewById(R.id.btn_active);
			holder.mTextNeedValue = (TextView) convertView
					.findViewById(R.id.need_value);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WideepGame game = getItem(position);

		if (game != null) {

			// A ratio of 0 means it has not been computed yet. For example, height "300" and width
			// "400" give 0.75, and a parsed 0 in either value falls back to 1.5. If either string
			// is null, nothing is set and the view keeps the ratio of whatever item it showed
			// before. Both strings must hold decimal integers, because Integer.parseInt throws on
			// anything else.
			if (game.getRatio() == 0) {
				if (game.getHeight() != null && game.getWidth() != null) {
					int height=Integer.parseInt(game.getHeight());
					
					int wid=Integer.parseInt(game.getWidth());
					
					if(height!=0&&wid!=0){
						// Multiplying by 1.0 forces floating-point division; integer division of
						// 300 by 400 would give 0.
						double ratio=height*1.0/wid;
						
						game.setRatio(ratio);
						holder.mPicture.setHeightRatio(ratio);
						holder.mCorner.setHeightRatio(ratio);
					}else{
						game.setRatio(1.5);
						holder.mPicture.setHeightRatio(1.5);
						holder.mCorner.setHeightRatio(1.5);
					}
				}
			} else {
				holder.mPicture.setHeightRatio(game.getRatio());
				holder.mCorner.setHeightRatio(game.getRatio());
			}

			if (game.getGameType() != null
					&& game.getGameType().equals("jigapuzzle")) {
				// Growth is hidden first, so that among puzzle games only status 2 can show it.
				holder.mTextGrouth.setVisibility(View.GONE);
				if (game.getStatus() == 2) {
					if (game.getGrouth() > 0) {
						holder.mTextGrouth.setText("+" + game.getGrouth());
						holder.mTextGrouth.setVisibility(View.VISIBLE);
					} else {
						holder.mTextGrouth.setVisibility(View.GONE);
					}
					holder.mLayoutNeedValue.setVisibility(View.GONE);
					holder.mBtnActive.setVisibility(View.GONE);
					holder.mMask.setVisibility(View.GONE);

				} else if (game.getStatus() == 1) {
					holder.mLayoutNeedValue.setVisibility(View.GONE);
					holder.mBtnActive.setVisibility(View.VISIBLE);
					holder.mMask.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp = holder.mMask.getLayoutParams();

					// Sizes the mask to one of two columns: half of the screen width minus 24dp.
					// For example, if the screen is 1080 wide and dp2px(24) returns 72, the width
					// is (1080-72)/2 = 504, and with a ratio of 0.75 the height is 378.
					lp.width = (Util.getSreenWid(mContext) - Util.dp2px(
							mContext, 24)) / 2;
					// Uses the stored ratio, so a game whose dimension strings were null still has
					// a ratio of 0 here and gets a mask of height 0.
					lp.height = (int) (game.getRatio() * lp.width);
					holder.mMask.setLayoutParams(lp);


				} else {
					holder.mLayoutNeedValue.setVisibility(View.VISIBLE);
					holder.mBtnActive.setVisibility(View.GONE);
					holder.mMask.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp = holder.mMask.getLayoutParams();

					lp.width = (Util.getSreenWid(mContext) - Util.dp2px(
							mContext, 24)) / 2;
					lp.height = (int) (game.getRatio() * lp.width);
					holder.mMask.setLayoutParams(lp);

					// The needed value text shows growth only when it is positive; otherwise it is cleared.
					if (game.getGrouth() > 0) {
						holder.mTextNeedValue.setText(String.valueOf(game
								.getGrouth()));
					} else {
						holder.mTextNeedValue.setText("");
					}

				}
			} else {
				// Games that are not puzzles show the growth badge only when growth is positive,
				// and every puzzle overlay is hidden.
				if (game.getGrouth() > 0) {
					holder.mTextGrouth.setText("+" + game.getGrouth());
					holder.mTextGrouth.setVisibility(View.VISIBLE);
				} else {
					holder.mTextGrouth.setVisibility(View.GONE);
				}
				holder.mLayoutNeedValue.setVisibility(View.GONE);
				holder.mBtnActive.setVisibility(View.GONE);
				holder.mMask.setVisibility(View.GONE);
			}

			// FIT_XY stretches the image to fill the view, whose height comes from the ratio set
			// above.
			holder.mPicture.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoaderUtil.loadBitmapScale(game.getImgUrl(), holder.mPicture);

			holder.mTextTitle.setText(game.getTitle());

			holder.mTextCategoryName.setText(game.getCategoryName());
		}
		return convertView;
	}

	/**
	 * Appends to the current items instead of replacing them; call clearData first to replace the
	 * list.
	 */
	public void setData(ArrayList<WideepGame> games) {
		if (games != null) {
			mData.addAll(games);
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		mData.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The position must be a valid index in the current list.
	 */
	public void deleteItem(int position){
		mData.remove(position);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public DynamicHeightImageView mPicture;
		public DynamicHeightImageView mCorner;
		public TextView mTextTitle;
		public TextView mTextCategoryName;
		public TextView mTextGrouth;

		// 需要使用的费用
		public TextView mTextNeedValue;
		// 参与的按钮
		public ImageView mBtnActive;
		// 蒙版
		public ImageView mMask;
		// showneedvalue 的父layout，隐藏显示用
		public View mLayoutNeedValue;
	}

}
