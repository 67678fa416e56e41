/*
 * Feeds a list of finished art activities into list rows, reusing each row's views through a
 * holder stored in its tag. Each bound row shows the art image, with a banner placeholder, and
 * gets two click targets. The award-list label opens the winners screen for that activity. The
 * self-award label is shown only when the item has an award, and tapping it opens the address form
 * only while the award is not yet taken. setData appends to the list instead of replacing it, so
 * repeated calls accumulate items.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.FinishedArt;
import com.belsalia.parent.ui.AddressAwardEditActivity;
import com.belsalia.parent.ui.AwardChildrenActivity;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.widgets.RatioImageView;

import java.util.ArrayList;

public class ArtMainAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FinishedArt> mData = new ArrayList<FinishedArt>();

	public ArtMainAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FinishedArt getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// Inflated without a parent, so the row gets its layout parameters from the list later
			// rather than from the layout root.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_art_main, null);

			viewHolder = new ViewHolder();
			viewHolder.mArtImage = (RatioImageView) convertView
					.findViewById(R.id.art_img);
			viewHolder.mTextAwardList = (TextView) convertView
					.findViewById(R.id.award_list);
			viewHolder.mTextAwardSelf = (TextView) convertView
					.findViewById(R.id.award_self);
			viewHolder.mDivider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Held as final so the click listeners below capture the item of this binding; a recycled
		// row gets fresh listeners on every call.
		final FinishedArt art = getItem(position);
		if (art != null) {
			ImageLoaderUtil
					.loadBitmap(art.getImage(), viewHolder.mArtImage,
							R.drawable.default_discovery_banner);

			viewHolder.mTextAwardList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AwardChildrenActivity.class);
					// Both launch paths pass the same two extras: the title under activity_name
					// and the id under activity_id.
					intent.putExtra("activity_name", art.getTitle());
					intent.putExtra("activity_id", art.getActivityId());
					mContext.startActivity(intent);
				}
			});

			// The divider is hidden or shown together with the self-award label, so no stray
			// divider remains when the item has no award.
			if (!art.isHasGetAward()) {
				viewHolder.mTextAwardSelf.setVisibility(View.GONE);
				viewHolder.mDivider.setVisibility(View.GONE);
			} else {
				viewHolder.mTextAwardSelf.setVisibility(View.VISIBLE);
				viewHolder.mDivider.setVisibility(View.VISIBLE);
			}

			viewHolder.mTextAwardSelf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Once the award has been taken, the tap does nothing.
					if (!art.isHasTake()) {
						Intent intent = new Intent(mContext,
								AddressAwardEditActivity.class);
						intent.putExtra("activity_name", art.getTitle());
						intent.putExtra("activity_id", art.getActivityId());
						mContext.startActivity(intent);
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Appends to the current items instead of replacing them; a null list is ignored and does not
	 * trigger a refresh.
	 */
	public void setData(ArrayList<FinishedArt> data) {
		if (data != null) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public RatioImageView mArtImage;
		public TextView mTextAwardList;
		public TextView mTextAwardSelf;
		public View mDivider;
	}

}
