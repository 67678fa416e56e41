/*
 * Binds a list of Story items to rows of a list view and highlights the one that is playing.
 * setData copies a list into mData, and getView redraws each row from it. Each row gets normal or
 * highlighted colours and icons, chosen by comparing its story with PlayingStory. PlayingStory is
 * static, so setPlayingStory on any instance changes what every instance highlights on its next
 * redraw. A tap on a row's menu icon goes to the OnItemMenuListener with that row's story and
 * position.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.Story;
import com.belsalia.parent.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {

    private ArrayList<Story> mData = new ArrayList<Story>();

    private Context mContext;
    private OnItemMenuListener mOnItemMenuListener;

    /**
     * Shared by every PlayListAdapter instance. A row is highlighted when its story has the same
     * story id and audio URL as this one, and null means no row is highlighted.
     */
    public static Story PlayingStory = null;
    /**
     * Sets the title format: 1 puts the story's capacity in 【】 brackets before the name, and any
     * other value shows the name alone. The one-argument constructor uses 1.
     */
    private int type;

    public PlayListAdapter(Context context) {
        mContext = context;
        type = 1;
    }

    public PlayListAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    /**
     * Must be set before any menu icon is tapped, because each click calls this listener without a
     * null check.
     */
    public void setOnItemMenuListener(OnItemMenuListener onItemMenuListener) {
        mOnItemMenuListener = onItemMenuListener;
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

    /**
     * When the list recycles a row, this reuses convertView and the ViewHolder stored in its tag
     * instead of inflating again. It then sets text, colours, icon, playing tip and menu listener
     * for the row's story, so shown content comes from the current item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_story_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mStoryCover = (ImageView) convertView.findViewById(R.id.story_cover);
            viewHolder.mStoryTitle = (TextView) convertView.findViewById(R.id.story_title);
            viewHolder.mStoryAlbum = (TextView) convertView.findViewById(R.id.story_album);
            viewHolder.mStoryPlayCount = (TextView) convertView.findViewById(R.id.story_counts);
            viewHolder.mDivider = convertView.findViewById(R.id.divider);
            viewHolder.mPlayingTips = convertView.findViewById(R.id.playing_tips);
            viewHolder.mStoryMenu = (ImageView) convertView.findViewById(R.id.story_menu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Story story = getItem(position);
        
        // With nothing playing, every non-null row gets the normal colours, the normal listening
        // icon and a hidden playing tip.
        if (PlayingStory == null) {
            if (story != null) {
                ImageLoaderUtil.loadBitmap(story.getSmallImgUrl(), viewHolder.mStoryCover, R.drawable.story_cover_wait);
                if (type == 1) {
                    viewHolder.mStoryTitle.setText("【" + story.getCapacity() + "】" + story.getName());
                } else {
                    viewHolder.mStoryTitle.setText(story.getName());
                }
                viewHolder.mStoryTitle.setTextColor(mContext.getResources().getColor(R.color.story_title));
                viewHolder.mStoryAlbum.setText(story.getAlbum());
                viewHolder.mStoryAlbum.setTextColor(mContext.getResources().getColor(R.color.story_album));
                viewHolder.mStoryPlayCount.setText(intToMillion(story.getClickCount()));
                viewHolder.mStoryPlayCount.setTextColor(mContext.getResources().getColor(R.color.story_album));
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its own minimum width and height before it goes left of the play count.
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.story_listening_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.mStoryPlayCount.setCompoundDrawables(drawable, null, null, null);
                viewHolder.mStoryMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the story and position captured for this bind. The listener is
                        // replaced on each bind, so a recycled row reports its new item.
                        mOnItemMenuListener.onItemMenu(story, index);
                    }
                });

                viewHolder.mPlayingTips.setVisibility(View.GONE);
            }

        } else {

            if (story != null) {
                // A row matches the playing story only when both story id and audio URL are equal,
                // so two entries of one story with different audio are kept apart. Rows that don't
                // match are drawn in the normal style.
                if (!(PlayingStory.getStoryId().equals(story.getStoryId()) && PlayingStory.getAudioUrl().equals(story.getAudioUrl()))) {
                    ImageLoaderUtil.loadBitmap(story.getSmallImgUrl(), viewHolder.mStoryCover, R.drawable.story_cover_wait);
                    if (type == 1) {
                        viewHolder.mStoryTitle.setText("【" + story.getCapacity() + "】" + story.getName());
                    } else {
                        viewHolder.mStoryTitle.setText(story.getName());
                    }
                    viewHolder.mStoryTitle.setTextColor(mContext.getResources().getColor(R.color.story_title));
                    viewHolder.mStoryAlbum.setText(story.getAlbum());
                    viewHolder.mStoryAlbum.setTextColor(mContext.getResources().getColor(R.color.story_album));
                    viewHolder.mStoryPlayCount.setText(intToMillion(story.getClickCount()));
                    viewHolder.mStoryPlayCount.setTextColor(mContext.getResources().getColor(R.color.story_album));
                    Drawable drawable= mContext.getResources().getDrawable(R.drawable.story_listening_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.mStoryPlayCount.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.mPlayingTips.setVisibility(View.GONE);
                    viewHolder.mStoryMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemMenuListener.onItemMenu(story, index);
                        }
                    });
                } else if (PlayingStory.getStoryId().equals(story.getStoryId()) && PlayingStory.getAudioUrl().equals(story.getAudioUrl())) {
                    // The matching row is drawn in the listening blue with the selected icon, and
                    // its playing tip is shown.
                    ImageLoaderUtil.loadBitmap(story.getSmallImgUrl(), viewHolder.mStoryCover, R.drawable.story_cover_wait);
                    if (type == 1) {
                        viewHolder.mStoryTitle.setText("【" + story.getCapacity() + "】" + story.getName());
                    } else {
                        viewHolder.mStoryTitle.setText(story.getName());
                    }
                    viewHolder.mStoryTitle.setTextColor(mContext.getResources().getColor(R.color.story_listening_blue));
                    viewHolder.mStoryAlbum.setText(story.getAlbum());
                    viewHolder.mStoryAlbum.setTextColor(mContext.getResources().getColor(R.color.story_listening_blue));
                    viewHolder.mStoryPlayCount.setText(intToMillion(story.getClickCount()));
                    viewHolder.mStoryPlayCount.setTextColor(mContext.getResources().getColor(R.color.story_listening_blue));
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.story_listening_sele);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.mStoryPlayCount.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.mPlayingTips.setVisibility(View.VISIBLE);
                    viewHolder.mStoryMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemMenuListener.onItemMenu(story, index);
                        }
                    });
                } 
            }
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView mStoryCover;
        public TextView mStoryTitle;
        public TextView mStoryAlbum;
        public TextView mStoryPlayCount;
        public View mDivider;
        public View mPlayingTips;
        public ImageView mStoryMenu;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the elements are copied into
     * mData, so later changes to the caller's list don't alter the rows until setData runs again.
     */
    public void setData(ArrayList<Story> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
        
    }

    /**
     * Changes the static PlayingStory, which every instance reads, but refreshes only this
     * adapter. Other instances show the change when they next redraw.
     */
    public void setPlayingStory(Story story) {
        PlayingStory = story;
        notifyDataSetChanged();
    }

    public interface OnItemMenuListener {
        void onItemMenu(Story story, int index);
    }

    /**
     * position must be a valid index into mData. The flag is stored on the Story object itself, so
     * any other holder of that object sees it too.
     */
    public void setStoryLove(int position, boolean isLike) {
        mData.get(position).setIsLike(isLike);
        notifyDataSetChanged();
    }

    /**
     * Formats a count in units of 万 (ten thousand), cut to two decimals. count / 100 is integer
     * division, so 123456 gives 1234, and dividing by 100.0 yields "12.34万". A whole result keeps
     * one trailing zero, so 120000 gives "12.0万", and counts below 100 give "0.0万".
     */
    public String intToMillion(int count) {
        String desc = "";

        double c = Math.round(count / 100);
        c = c/100.0;
        desc = Double.toString(c) + "万";

        return desc;
    }
}
