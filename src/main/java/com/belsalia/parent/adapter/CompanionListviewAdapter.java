/*
 * Shows companions as list rows with a round avatar and a nickname, reusing row views through a
 * holder stored in the tag. initData replaces the whole list and addOneCompanion appends a single
 * entry; both skip null input and refresh the list when they change it.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.Companion;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.widgets.CircularImageView;

import java.util.ArrayList;

public class CompanionListviewAdapter extends BaseAdapter {

	private ArrayList<Companion> mdata = new ArrayList<Companion>();
	private Context mContext;

	public CompanionListviewAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Companion getItem(int position) {
		// A negative position yields null and getView then skips binding; a position at or past
		// the size still throws from the list.
		return position < 0 ? null : mdata.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_companion, null);
			mHolder.mHeader = (CircularImageView) convertView
					.findViewById(R.id.companion_child_header);

			mHolder.mName = (TextView) convertView
					.findViewById(R.id.companion_child_name);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		Companion companion = getItem(position);
		if (companion != null) {
			// head_default is the fallback image shown while the avatar loads or when it cannot be
			// loaded.
			ImageLoaderUtil.loadBitmap(companion.getHeadSmall(), mHolder.mHeader,
					R.drawable.head_default);
			mHolder.mName.setText(companion.getNickName());
		}

		return convertView;
	}

	public static class ViewHolder {
		public CircularImageView mHeader;
		public TextView mName;
	}

	/**
	 * Clears before adding, so calling it twice with the same list leaves one copy, not two.
	 */
	public void initData(ArrayList<Companion> data) {
		if (data != null) {
			mdata.clear();
			mdata.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	public void addOneCompanion(Companion companion) {
		if (companion != null) {
			mdata.add(companion);
			notifyDataSetChanged();
		}
	}
}
