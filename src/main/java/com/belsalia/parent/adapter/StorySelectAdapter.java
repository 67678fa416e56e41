/*
 * Shows stories in a grid where at most one can be checked at a time. mCheckedPosition holds the
 * single checked index, and a checkbox click updates it together with the story's isChecked flag.
 * getView redraws every checkbox from that index, so checking one row clears the others after the
 * refresh. getCheckedStory reads the result.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.Story;
import com.belsalia.parent.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class StorySelectAdapter extends BaseAdapter{

    private ArrayList<Story> mData = new ArrayList<Story>();
    private Context mContext;
    /**
     * -2 means nothing has been chosen yet, and -1 means the last choice was unchecked. Both mean
     * no story is checked. Any other value is an index into mData. setData resets this to -2,
     * so no stale index carries over to the new list.
     */
    public int mCheckedPosition = -2;

    public StorySelectAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Story getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_sel_story, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.story_title);
            viewHolder.mCover = (ImageView) convertView.findViewById(R.id.story_cover);
            viewHolder.mCheckBoxStory = (CheckBox)convertView.findViewById(R.id.checkbox_story);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalViewHolder = viewHolder;
        final Story story = getItem(position);
        if (story != null) {
        	viewHolder.mTitle.setText(story.getName());
            ImageLoaderUtil.loadBitmap(story.getSmallImgUrl(),viewHolder.mCover);
            // Checking a box records its index and refreshes the whole grid, so the row checked
            // before is redrawn unchecked. Unchecking changes only this row, so no refresh is
            // made.
            viewHolder.mCheckBoxStory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalViewHolder.mCheckBoxStory.isChecked()) {
                    	mData.get(index).setIsChecked(true);
                        mCheckedPosition  = index;
                        notifyDataSetChanged();
                    } else {
                        mCheckedPosition  = -1;
                        mData.get(index).setIsChecked(false);
                    }
                }
            });

            // On every bind the checkbox is set from mCheckedPosition instead of keeping the
            // recycled view's state. The story's isChecked flag is rewritten to match, so the
            // flags of drawn rows follow the single checked index.
            if (mCheckedPosition == position) {
            	viewHolder.mCheckBoxStory.setChecked(true);
                mData.get(index).setIsChecked(true);
            } else {
            	viewHolder.mCheckBoxStory.setChecked(false);
                mData.get(index).setIsChecked(false);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView mCover;
        public TextView mTitle;
        public CheckBox mCheckBoxStory;
    }

    public void setData(ArrayList<Story> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            mCheckedPosition = -2;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null while nothing is checked, otherwise the story at the checked index.
     * mCheckedPosition is public, so any value set from outside must still be a valid index here.
     */
    public Story getCheckedStory() {
        if(mCheckedPosition == -1 || mCheckedPosition == -2)
            return null;
        return getItem(mCheckedPosition);
    }
}
