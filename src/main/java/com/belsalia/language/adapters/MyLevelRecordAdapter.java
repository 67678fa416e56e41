/*
 * Supplies a list view with one row per recording path, labelling each row by its 1-based position
 * and playing that path through the shared MediaController when the row's name is tapped. The
 * constructor copies the given paths into the adapter's own list, so later changes to the caller's
 * list are not shown until setList refills it and triggers a redraw.
 */
package com.belsalia.language.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.language.media.MediaController;
import com.belsalia.parent.R;

import java.util.ArrayList;
import java.util.List;

public class MyLevelRecordAdapter extends BaseAdapter {
    private Context mContext;
	/**
	 * Created once and never reassigned, so setList has to clear and refill this same list.
	 */
	private List<String> mRecordList = new ArrayList<String>();

	public MyLevelRecordAdapter(Context context, List<String> recordList) {
		mContext = context;
		mRecordList.addAll(recordList);
	}

	@Override
	public int getCount() {
		return mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A row is inflated and its views looked up only when no recycled row is offered; a
        // recycled row brings its ViewHolder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_my_level_record, null);
            mHolder = new ViewHolder();
            mHolder.mRecordName = (TextView) convertView
                    .findViewById(R.id.record_name);
            mHolder.mRecordDel = (ImageButton) convertView
                    .findViewById(R.id.record_del);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final String myRecord = (String) getItem(position);
        if (myRecord != null) {
            // The label is the fixed prefix plus position + 1, so position 0 ends in 1 and
            // position 4 ends in 5.
            mHolder.mRecordName.setText("录音" + (position + 1));
            // The listener is reattached on every bind so that a recycled row plays the path of
            // its current position rather than the path of an earlier one.
            mHolder.mRecordName.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    MediaController.getsInstance(mContext).startPlaying(
                            myRecord, null);
                }
            });
        }
		return convertView;
	}
	
    public void setList(List<String> recordList) {
        // This replaces the entries already held with the given ones, then asks the list to
        // redraw.
        mRecordList.clear();
        mRecordList.addAll(recordList);
        notifyDataSetChanged();
    }

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
        TextView mRecordName;
        ImageButton mRecordDel;
        ImageButton mRecordShare;
	}
}
