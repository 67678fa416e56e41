/*
 * Shows grow records as square grid cells, each an image with a title, with the cell's side length
 * fixed at construction. Cells are recycled through a ViewHolder kept in the tag. setData appends
 * records, clearData empties the list, and deleteItem removes one position, each followed by a
 * refresh.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.GrowRecord;
import com.belsalia.parent.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class GrowRecordAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GrowRecord> mData = new ArrayList<GrowRecord>();
	/**
	 * Used as both width and height of every cell, so cells are square; a value of 300 gives 300
	 * by 300 pixel cells.
	 */
	private int width;

	public GrowRecordAdapter(Context context, int wid) {
		mContext = context;
		width = wid;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public GrowRecord getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grow_record_list_item, null);

			// The size is applied only when a cell is inflated; recycled cells keep the params
			// they were given then.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
			convertView.setLayoutParams(param);
			viewHolder = new ViewHolder();
			viewHolder.mPicture = (ImageView) convertView.findViewById(R.id.picture);
			viewHolder.mTextTitle = (TextView ) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GrowRecord record = getItem(position);
		if(record != null){
			ImageLoaderUtil.loadBitmap(record.getImgUrl(), viewHolder.mPicture, R.drawable.me_record_cache);
			viewHolder.mTextTitle.setText(record.getTitle());
		}

		return convertView;
	}

	/**
	 * Despite its name this appends; calling clearData first is what makes it replace. A null list
	 * is ignored.
	 */
	public void setData(ArrayList<GrowRecord> games) {
		if (games != null) {
			mData.addAll(games);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView mPicture;
		public TextView mTextTitle;
	}
	
	/**
	 * The position must lie between 0 and getCount() minus one, or ArrayList throws
	 * IndexOutOfBoundsException; records after it shift down by one position.
	 */
	public void deleteItem(int position){
		mData.remove(position);
		notifyDataSetChanged();
	}
}
