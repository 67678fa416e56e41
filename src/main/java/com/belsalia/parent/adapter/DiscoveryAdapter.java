/*
 * Shows discovered friends as list rows with a round avatar, a nickname and an energy line,
 * reusing row views through a holder kept in the tag. The energy line depends on the user type:
 * for type 9 the capacity value is set directly, and for every other type it is formatted into the
 * update_energy string template. initData replaces the list and addOneCompanion appends one
 * friend; both ignore null input.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.DiscoveryFriend;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.widgets.CircularImageView;

import java.util.ArrayList;

public class DiscoveryAdapter extends BaseAdapter {
	
	private ArrayList<DiscoveryFriend> mdata = new ArrayList<DiscoveryFriend>();
	private Context mContext;
	
	public DiscoveryAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public DiscoveryFriend getItem(int position) {
		// Unlike the companion adapter, a negative position is not mapped to null here and goes
		// straight to the list.
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_discovery, null);
			mHolder.mHeader = (CircularImageView) convertView.findViewById(R.id.discovery_child_header);
			mHolder.mName = (TextView) convertView.findViewById(R.id.discovery_child_name);
			mHolder.mEnergyUpdate = (TextView) convertView.findViewById(R.id.discovery_energy_discription);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		DiscoveryFriend companion = getItem(position);
		if(null != companion) {
			ImageLoaderUtil.loadBitmap(companion.getHeadSmall(), mHolder.mHeader,
					R.drawable.head_default);
			mHolder.mName.setText(companion.getNickName());
			// Type 9 is the only type that skips the template and shows the capacity value as it
			// is.
			if(companion.getUserType() != 9) {
				mHolder.mEnergyUpdate.setText(String.format(mContext.getString(R.string.update_energy), companion.getCapacity()));
			} else {
				mHolder.mEnergyUpdate.setText(companion.getCapacity());
			}
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		public CircularImageView mHeader;
		public TextView mName;
		public TextView mEnergyUpdate;
	}
	
	/**
	 * Clears before adding, so the adapter then holds exactly the items passed in.
	 */
	public void initData(ArrayList<DiscoveryFriend> data) {
		if (data != null) {
			mdata.clear();
			mdata.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends at the end, so the new friend is shown below the existing rows.
	 */
	public void addOneCompanion(DiscoveryFriend companion) {
		if (companion != null) {
			mdata.add(companion);
			notifyDataSetChanged();
		}
	}

}
