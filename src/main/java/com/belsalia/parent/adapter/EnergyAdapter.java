package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.Energy;
import com.belsalia.parent.utils.Util;

import java.util.ArrayList;

/**
 * Lists Energy items. Each row shows a title, an unread badge, a comment total, an openness icon
 * and a level icon. Items not yet activated get a greyed layout instead.
 */
public class EnergyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Energy> mData = new ArrayList<Energy>();

	public EnergyAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}
	
	@Override
	public Energy getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled. A row is inflated only when none is offered for reuse, and its child
		// views are cached in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_energy, null);

			viewHolder = new ViewHolder();
			viewHolder.mEnergyBg = convertView.findViewById(R.id.energy_bg);
			viewHolder.mEnergyTitle = (TextView) convertView.findViewById(R.id.energy_title);
			viewHolder.mBadgeView =  (TextView) convertView.findViewById(R.id.badge_view);
			viewHolder.mLvView =  (ImageView) convertView.findViewById(R.id.energy_lv);
			viewHolder.mEnergyComment =  (TextView) convertView.findViewById(R.id.energy_comment);
			viewHolder.mEnergyLock =  (ImageView) convertView.findViewById(R.id.energy_is_lock);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Energy energy = getItem(position);
		if(energy != null){
			viewHolder.mEnergyTitle.setText(energy.getCapacity());
			if(energy.isActivated()){
				int msgCount = energy.getUnreadComment();
				if (msgCount > 0) {
					if (msgCount > 0 && msgCount < 10) {
						// The count is turned into a String first, because TextView.setText(int)
						// would read an int as a string resource id.
						viewHolder.mBadgeView.setText(msgCount + "");
						viewHolder.mBadgeView.setVisibility(View.VISIBLE);
					} else if (msgCount >= 10 && msgCount < 100) {
						viewHolder.mBadgeView.setText(msgCount + "");
						ViewGroup.LayoutParams params = viewHolder.mBadgeView.getLayoutParams();
						params.height = Util.dp2px(mContext, 12);
						params.width = Util.dp2px(mContext, 18);
						viewHolder.mBadgeView.setLayoutParams(params);
						viewHolder.mBadgeView.setVisibility(View.VISIBLE);
					} else if (msgCount >= 100) {
						viewHolder.mBadgeView.setText("99+");
						ViewGroup.LayoutParams params = viewHolder.mBadgeView.getLayoutParams();
						params.height = Util.dp2px(mContext, 12);
						params.width = Util.dp2px(mContext, 24);
						viewHolder.mBadgeView.setLayoutParams(params);
						viewHolder.mBadgeView.setVisibility(View.VISIBLE);
					}
				}
				viewHolder.mEnergyComment.setText(energy.getTotalComment()+"");
				// Only openness values 1 and 2 set an icon. Any other value leaves the view's
				// background as it was.
				if(energy.getOpenness() == 1){
					viewHolder.mEnergyLock.setBackgroundResource(R.drawable.dis2_open);
				}else if(energy.getOpenness() == 2){
					viewHolder.mEnergyLock.setBackgroundResource(R.drawable.dis2_secret);
				}
				// Levels map in reverse: level 1 uses the lv4 drawable and level 4 the lv1
				// drawable. Other levels set nothing.
				switch (energy.getLevel()) {
				case 1:
					viewHolder.mLvView.setBackgroundResource(R.drawable.dis2_lv4);
					break;
				case 2:
					viewHolder.mLvView.setBackgroundResource(R.drawable.dis2_lv3);
					break;
				case 3:
					viewHolder.mLvView.setBackgroundResource(R.drawable.dis2_lv2);
					break;
				case 4:
					viewHolder.mLvView.setBackgroundResource(R.drawable.dis2_lv1);
					break;
				}
			}else{
				viewHolder.mEnergyBg.setBackgroundResource(R.drawable.dis2_notbg);
				viewHolder.mEnergyTitle.setBackgroundResource(R.drawable.dis2_nottil);
				viewHolder.mEnergyLock.setVisibility(View.INVISIBLE);
				viewHolder.mEnergyComment.setVisibility(View.INVISIBLE);
				viewHolder.mLvView.setBackgroundResource(R.drawable.dis2_not);
			}
		}

		return convertView;
	}

	/**
	 * Replaces the whole list. A null argument is ignored and keeps the current rows.
	 */
	public void setData(ArrayList<Energy> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder {
		public View mEnergyBg;
		public TextView mEnergyTitle;
		public TextView mBadgeView;
		public ImageView mLvView;
		public TextView mEnergyComment;
		public ImageView mEnergyLock;
	}
}
