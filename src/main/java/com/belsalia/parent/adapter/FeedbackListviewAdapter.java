/*
 * Binds a growing list of expert feedback records to list rows, each showing the expert's avatar,
 * name and remarks, a praise icon, and three work thumbnails with play buttons and titles. getView
 * recycles rows through a ViewHolder kept in each row's tag and inflates a new row only when no
 * holder is found. Records build up through addData, which appends and then refreshes the list.
 * Tapping an unpraised icon passes the teacher id and record id to the registered OnPraiseListener
 * and switches the icon to its selected image. Tapping a play button hands that work's finished
 * video to the shared MediaController.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.data.ProfessorFeedWork;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.modle.EndArt;
import com.belsalia.parent.modle.ProfessorFeed;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.widgets.RatioImageView;

import java.util.ArrayList;

public class FeedbackListviewAdapter extends BaseAdapter {

	
	/**
	 * The praise icon's click handler calls this without a check, so it is expected to be set
	 * through setOnPraiseListener before rows can be tapped.
	 */
	private OnPraiseListener mOnPraiseListener;
	/**
	 * Positions passed to getItem and getView index straight into this list, which only grows
	 * through addData.
	 */
	private ArrayList<ProfessorFeedWork> mData = new ArrayList<ProfessorFeedWork>();
	private Context mContext;
	
	public FeedbackListviewAdapter(Context context) {
		mContext = context;
	}

	public void setOnPraiseListener(OnPraiseListener onPraiseListener) {
		mOnPraiseListener = onPraiseListener;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ProfessorFeedWork getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A recycled row is reused only if its tag holds a holder; otherwise a fresh row is
		// inflated below.
		if (convertView != null) {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (mHolder == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.professor_feedback_list_item, null);

			mHolder = new ViewHolder();

			mHolder.mImageHeader = (ImageView) convertView.findViewById(R.id.professor_head);
			mHolder.mTextProfessorName = (TextView) convertView.findViewById(R.id.professor_title);
			mHolder.mTextFeed = (TextView) convertView.findViewById(R.id.professor_feedback);
			mHolder.mZan = (ImageView) convertView.findViewById(R.id.zan);
			mHolder.mImageArt1 = (RatioImageView) convertView.findViewById(R.id.feed_arts_1);
			mHolder.mButtonPlay1 = (ImageButton) convertView.findViewById(R.id.feed_arts_1_record);
			mHolder.mTextTitle1 = (TextView) convertView.findViewById(R.id.feed_arts_1_title);
			mHolder.mImageArt2 = (RatioImageView) convertView.findViewById(R.id.feed_arts_2);
			mHolder.mButtonPlay2 = (ImageButton) convertView.findViewById(R.id.feed_arts_2_record);
			mHolder.mTextTitle2 = (TextView) convertView.findViewById(R.id.feed_arts_2_title);
			mHolder.mImageArt3 = (RatioImageView) convertView.findViewById(R.id.feed_arts_3);
			mHolder.mButtonPlay3 = (ImageButton) convertView.findViewById(R.id.feed_arts_3_record);
			mHolder.mTextTitle3 = (TextView) convertView.findViewById(R.id.feed_arts_3_title);

			// Storing the holder in the tag lets later recycles skip every findViewById lookup.
			convertView.setTag(mHolder);
		}

		final ProfessorFeedWork arts = getItem(position);
		if (arts != null) {
			final ProfessorFeed professorFeed = arts.getExpert();
			if (professorFeed != null) {
				ImageLoaderUtil.loadBitmap(professorFeed.getBigHead(), mHolder.mImageHeader,
						R.drawable.professor_header_defaut);
				mHolder.mTextProfessorName.setText(professorFeed.getNickName());
				mHolder.mTextFeed.setText(professorFeed.getPraiseWords());
				// Both branches set the background and the click listener, because a recycled row
				// may still carry another item's icon and handler. Praised items get the selected
				// image and no handler, so they cannot be praised twice from this row.
				if (arts.isPraise()) {
					mHolder.mZan.setBackgroundResource(R.drawable.me_art_zan_sel);
					mHolder.mZan.setOnClickListener(null);
				} else {
					mHolder.mZan.setBackgroundResource(R.drawable.me_art_zan_nor);
					mHolder.mZan.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only the icon changes here; the item's isPraise flag is left as it
							// is, so a later rebind of this position shows whatever the data
							// holds.
							mOnPraiseListener.onPraise(professorFeed.getTeachId(), arts.getRecordId());
							((ImageView)v).setBackgroundResource(R.drawable.me_art_zan_sel);
						}
					});
				}
			}

			// The list is final so the play handlers below can capture it; each handler reads its
			// element when tapped, not when bound.
			final ArrayList<EndArt> artList = arts.getWorks();
			// The three slots are filled only when the list holds exactly three works. With any
			// other count, including an empty or null list, the slots are reset to defaults.
			if (artList != null && artList.size() == 3) {
				ImageLoaderUtil.loadBitmap(artList.get(0).getFinishedImage(), mHolder.mImageArt1,
						R.drawable.default_work);
				mHolder.mButtonPlay1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each play button starts the finished video of the work at its own index
						// (0, 1 or 2) through the single MediaController instance.
						MediaController.getsInstance(mContext).startPlayingAsy(artList.get(0).getFinishedVedio());
					}
				});
				mHolder.mTextTitle1.setText(artList.get(0).getTitle());
				ImageLoaderUtil.loadBitmap(artList.get(1).getFinishedImage(), mHolder.mImageArt2,
						R.drawable.default_work);
				mHolder.mButtonPlay2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MediaController.getsInstance(mContext).startPlayingAsy(artList.get(1).getFinishedVedio());
					}
				});
				mHolder.mTextTitle2.setText(artList.get(1).getTitle());
				ImageLoaderUtil.loadBitmap(artList.get(2).getFinishedImage(), mHolder.mImageArt3,
						R.drawable.default_work);
				mHolder.mButtonPlay3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MediaController.getsInstance(mContext).startPlayingAsy(artList.get(2).getFinishedVedio());
					}
				});
				mHolder.mTextTitle3.setText(artList.get(2).getTitle());
			} else {
				// Clearing the listeners and titles as well as the images keeps a recycled row
				// from showing or playing works that belong to an earlier item.
				ImageLoaderUtil.loadBitmap(null, mHolder.mImageArt1, R.drawable.default_work);
				mHolder.mButtonPlay1.setOnClickListener(null);
				mHolder.mTextTitle1.setText("");
				ImageLoaderUtil.loadBitmap(null, mHolder.mImageArt2, R.drawable.default_work);
				mHolder.mButtonPlay2.setOnClickListener(null);
				mHolder.mTextTitle2.setText("");
				ImageLoaderUtil.loadBitmap(null, mHolder.mImageArt3, R.drawable.default_work);
				mHolder.mButtonPlay3.setOnClickListener(null);
				mHolder.mTextTitle3.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Appends to the rows already held rather than replacing them; a null list is ignored and
	 * triggers no refresh.
	 */
	public void addData(ArrayList<ProfessorFeedWork> workList) {
		if (workList != null) {
			mData.addAll(workList);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public ImageView mImageHeader;
		public TextView mTextProfessorName;
		public TextView mTextFeed;
		public RatioImageView mImageArt1;
		private ImageButton mButtonPlay1;
		private TextView mTextTitle1;
		private RatioImageView mImageArt2;
		private ImageButton mButtonPlay2;
		private TextView mTextTitle2;
		private RatioImageView mImageArt3;
		private ImageButton mButtonPlay3;
		private TextView mTextTitle3;
		private ImageView mZan;
	}

	/**
	 * The adapter ignores the boolean this returns; the icon switches to selected whatever the
	 * listener answers.
	 */
	public interface OnPraiseListener {
		public boolean onPraise(String teachId, String recordId);
	}
}
