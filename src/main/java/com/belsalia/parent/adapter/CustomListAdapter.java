/*
 * Lists named custom entries, each row with a name and a menu icon. Tapping the icon passes that
 * row's item and position to the OnItemMenuListener, which must be set before any tap because the
 * click calls it directly. removeItem, renameItem and addItem change the backing list in place and
 * refresh the view. addItem inserts at the front, so the positions of all existing items shift up
 * by one.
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
import com.belsalia.parent.modle.Custom;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Custom> mData = new ArrayList<Custom>();
	private OnItemMenuListener mOnItemMenuListener;

	public CustomListAdapter(Context context) {
		mContext = context;
	}

	public void setOnItemMenuListener(OnItemMenuListener onItemMenuListener) {
		mOnItemMenuListener = onItemMenuListener;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Custom getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the menu listener can capture it. It is the position at bind time, and
	 * the refresh after any change rebinds rows with new positions.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_custom_list, null);

			viewHolder = new ViewHolder();
			viewHolder.mCustomMenu = (ImageView) convertView
					.findViewById(R.id.custom_list_menu);
			viewHolder.mCustomName = (TextView) convertView
					.findViewById(R.id.custom_list_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Custom custom = getItem(position);

		if (custom != null) {
			viewHolder.mCustomName.setText(custom.getName());
			viewHolder.mCustomMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemMenuListener.onItemMenu(custom, position);
				}
			});
		}

		return convertView;
	}

	public void setData(ArrayList<Custom> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public ImageView mCustomMenu;
		public TextView mCustomName;
	}

	public interface OnItemMenuListener {
		void onItemMenu(Custom custom, int position);
	}

	/**
	 * Positions at or past the size are ignored; after a removal, later items move down one place.
	 */
	public void removeItem(int position) {
		if (position < mData.size()) {
			mData.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Renames the stored object itself, so any other reference to the same Custom also sees the
	 * new name.
	 */
	public void renameItem(int position, String newName) {
		if (position < mData.size()) {
			Custom custom = mData.get(position);
			custom.setName(newName);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts at index 0, so a new entry appears first and an earlier item at position 2 moves to
	 * position 3.
	 */
	public void addItem(Custom custom) {
		mData.add(0, custom);
		notifyDataSetChanged();
	}

}
