/*
 * Builds list rows for MyRecord entries, each with a question image chosen by theme and level and
 * a container of recording entries inside a ScrollView. getView reuses rows through a ViewHolder
 * and then calls addRecordList, which rebuilds the container. The container holds an optional
 * entry for the uploaded recording, whose button reports theme and level to the share listener,
 * followed by one entry per local path, whose button deletes the file, drops the path and rebuilds
 * the container. Tapping any entry's name plays its path through MediaController. The ListView is
 * kept so that the nested ScrollView can stop it intercepting touches.
 */
package com.belsalia.language.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.model.MyRecord;
import com.belsalia.language.ui.fragment.MyRecordFragment;
import com.belsalia.language.util.ImageUtil;
import com.belsalia.language.util.Util;
import com.belsalia.parent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRecordAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Held by reference, not copied, so the deletions made below change the caller's MyRecord
	 * lists directly.
	 */
	private List<MyRecord> mRecordList;
	/**
	 * Needed only by the ScrollView touch listener, to turn the list's touch interception off and
	 * on.
	 */
	private ListView mListView;
	private MyRecordFragment.OnClickShareListener mShareListener;

	public MyRecordAdapter(Context context, List<MyRecord> recordList,
	        ListView listview,
			MyRecordFragment.OnClickShareListener shareListener)
	{
		mContext = context;
		mRecordList = recordList;
		mListView = listview;
		mShareListener = shareListener;
	}

	@Override
	public int getCount()
	{
		return mRecordList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mRecordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;
		if (convertView == null)
		{
		    convertView = LayoutInflater.from(mContext).inflate(
		            R.layout.list_item_my_record, null);
			mHolder = new ViewHolder();
			mHolder.mQuestionBg = (ImageView) convertView
					.findViewById(R.id.bg_question);
			mHolder.mRecordContainer = (LinearLayout) convertView
					.findViewById(R.id.record_container);
			mHolder.mScrollView = (ScrollView) convertView
					.findViewById(R.id.record_scroll);
			// Keep the list from stealing the scroll gesture until the finger is lifted
			mHolder.mScrollView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mListView.requestDisallowInterceptTouchEvent(true);
					int action = event.getActionMasked();
					switch(action) {
						case MotionEvent.ACTION_UP:
							mListView.requestDisallowInterceptTouchEvent(false);
							break;
					}
					// Returning false leaves the event to the ScrollView's own scrolling.
					return false;
				}
			});
			convertView.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		final MyRecord myRecord = (MyRecord) getItem(position);
		// Cleared first so that a recycled row, or a null record, does not keep the previous
		// record's image.
		mHolder.mQuestionBg.setImageBitmap(null);
		if (myRecord != null)
		{
		    ImageUtil.setRecordQuestionImage(mContext, myRecord.getTheme(),
		            myRecord.getLevel(), mHolder.mQuestionBg);
			// The cast needs getRecordList to return an ArrayList or null; any other List type
			// fails here.
			addRecordList((ArrayList<String>) myRecord.getRecordList(), mHolder,
			        myRecord.getUploadPath(), myRecord.getTheme(),myRecord.getLevel(), position);
		}
		return convertView;
	}

    private void addRecordList(final ArrayList<String> recordList,
            final ViewHolder mHolder, final String uploadPathFile, final int theme,final int level, final int position)
	{
		// Rebuilt from scratch on every bind and after every delete, so entries from a recycled
		// row or from a removed path never linger.
		mHolder.mRecordContainer.removeAllViews();

		// The uploaded recording gets a share button instead of a delete button
		if (uploadPathFile != null && uploadPathFile.length() != 0)
		{
			View child_1 = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_my_level_record, null);
			TextView mRecordName_1 = (TextView) child_1
					.findViewById(R.id.record_name);
			ImageButton mRecordDel_1 = (ImageButton) child_1
					.findViewById(R.id.record_del);
			mRecordDel_1.setTag(-1);
			mRecordDel_1
					.setBackgroundResource(R.drawable.selector_share);
			mRecordDel_1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mShareListener!=null) {
						mShareListener.onClickShare(theme, level);
					}
				}
			});
			mRecordName_1.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    MediaController.getsInstance(mContext).startPlaying(
                    		uploadPathFile, null);
                }
            });
			mRecordName_1.setText("上传\n录音");
			// Each entry is given a fixed width of 200 dp, converted to pixels for this context.
			mHolder.mRecordContainer.addView(child_1, new RelativeLayout.LayoutParams(Util.dp2px(
					mContext, 200), RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		if (recordList != null)
		{
			for (int i = 0; i < recordList.size(); i++)
			{
				final String path = recordList.get(i);
				final View child = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_my_level_record, null);
				final TextView mRecordName = (TextView) child
						.findViewById(R.id.record_name);
				ImageButton mRecordDel = (ImageButton) child
						.findViewById(R.id.record_del);
				// The tag stores the index at build time. Every delete rebuilds all entries, so
				// the tags are renumbered and stay valid: with paths [a, b, c], deleting b (tag 1)
				// leaves [a, c], and the rebuild tags them 0 and 1.
				mRecordDel.setTag(i);
				mRecordDel
						.setBackgroundResource(R.drawable.selector_del);
				mRecordDel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The file is deleted while the index still points at it, and only then is
						// the path removed from the list.
						File file = new File(recordList.get((Integer) v.getTag()));
						file.delete();
						// intValue selects remove(int index) rather than remove(Object), which
						// would look for an Integer in a list of strings.
						recordList.remove(((Integer) v.getTag()).intValue());
						addRecordList(recordList,
								mHolder, uploadPathFile, theme, level, position);
						child.requestLayout();
					}
				});
				Log.d("test", path);
				// Unlike the uploaded entry, local entries are numbered from 0, so the first one
				// ends in 0.
				mRecordName.setText("录音" + i);
				mRecordName.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						MediaController.getsInstance(mContext).startPlaying(
								path, null);
					}
				});
				mHolder.mRecordContainer.addView(child, new RelativeLayout.LayoutParams(Util.dp2px(
						mContext, 200), RelativeLayout.LayoutParams.WRAP_CONTENT));
			}

		}
	}

	/**
	 * Caches the per-row views; the container's children are not cached because they are rebuilt
	 * on each bind.
	 */
	private static class ViewHolder
	{
		ImageView mQuestionBg;
		LinearLayout mRecordContainer;
		ScrollView mScrollView;
	}
	
}
