/*
 * Backs a RecyclerView of discovery tiles. Each tile shows a title, an image and a "+N" growth
 * badge that appears only when the growth value is non-zero. A tap on the tile switches on the
 * item's sort code, logs an analytics event for most codes and starts the matching screen with the
 * item's title, link and activity id as extras. setData replaces the whole list and refreshes it.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.CommonToy;
import com.belsalia.parent.ui.CardActivity;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.EventActivity;
import com.belsalia.parent.ui.GobuyOrPlayActivity;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonToyAdapter extends RecyclerView.Adapter {

	private Context mContext;
	private ArrayList<CommonToy> mData = new ArrayList<CommonToy>();

	/**
	 * Sort codes compared against getSort() in the click switch. STORY and any value without a
	 * case do nothing on tap.
	 */
	public static final int DISCOVERY_TYPE_EGG = 1;
	public static final int DISCOVERY_TYPE_ART = 2;
	public static final int DISCOVERY_TYPE_LANGUAGE = 3;
	public static final int DISCOVERY_TYPE_MATH = 4;
	public static final int DISCOVERY_TYPE_WEB = 5;
	public static final int DISCOVERY_TYPE_WIDEEP = 6;
	public static final int DISCOVERY_TYPE_STORY = 7;

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView mTitle;
		ImageView mImage;
		TextView mTextValue;

		public MyViewHolder(View itemView) {
			super(itemView);
			mTitle = (TextView) itemView.findViewById(R.id.toy_title);
			mImage = (ImageView) itemView.findViewById(R.id.toy_img);
			mTextValue = (TextView) itemView.findViewById(R.id.parent_value);
		}
	}

	public CommonToyAdapter(Context context) {
		mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.common_toy_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The bounds check skips binding when the position is past the current list, leaving that
		// row's old content and listener in place.
		if (holder instanceof MyViewHolder && position < mData.size()) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			final CommonToy testToy = mData.get(position);
			if (testToy != null) {
				myViewHolder.mTitle.setText(testToy.getTitle());
				ImageLoaderUtil.loadBitmap(testToy.getImgUrl(),
						myViewHolder.mImage);
				// A growth of 5 shows "+5" and makes the badge visible. A growth of 0 hides it,
				// which also clears a badge left over from a recycled row.
				if (testToy.getGrouth() != 0) {
					myViewHolder.mTextValue.setText("+"
							+ testToy.getGrouth());
					myViewHolder.mTextValue.setVisibility(View.VISIBLE);
				} else if (testToy.getGrouth() == 0) {
					myViewHolder.mTextValue.setVisibility(View.GONE);
				}

				// The listener is reassigned on every bind, so a recycled row always launches for
				// its current item.
				myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						switch (testToy.getSort()) {
						case DISCOVERY_TYPE_EGG:
							MobclickAgent.onEvent(mContext,
									"discover_coloredegg");
							Intent cardIntent = new Intent(mContext,
									CardActivity.class);
							mContext.startActivity(cardIntent);
							break;

						// The LANGUAGE and MATH cases open the same screen and differ only in the
						// categoryId extra: 2 here, 1 for MATH.
						case DISCOVERY_TYPE_LANGUAGE:
							MobclickAgent.onEvent(mContext,
									"discover_blackforest");
							Intent intent_blackforest = new Intent(mContext,
									GobuyOrPlayActivity.class);
							intent_blackforest.putExtra("categoryId", 2);
							mContext.startActivity(intent_blackforest);
							break;

						// Opens the same web screen as the WEB case with actionbar_state false,
						// but logs a plain event with no URL attached.
						case DISCOVERY_TYPE_WIDEEP:
							MobclickAgent.onEvent(mContext,
									"discover_doudouping");
							Intent ii = new Intent(mContext,
									CategoryWebActivity.class);
							ii.putExtra("activity_name", testToy.getTitle());
							ii.putExtra("activity_url",
									testToy.getLinkUrl());
							ii.putExtra("activity_id", testToy.getActivityId());
							ii.putExtra("actionbar_state", false);
							mContext.startActivity(ii);
							break;

						case DISCOVERY_TYPE_MATH:
							MobclickAgent.onEvent(mContext, "discover_alami");
							Intent intent_math = new Intent(mContext,
									GobuyOrPlayActivity.class);
							intent_math.putExtra("categoryId", 1);
							mContext.startActivity(intent_math);
							break;

						case DISCOVERY_TYPE_WEB:
							// Only this case sends an event parameter map, with the tile's link
							// stored under the key "url".
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("url", testToy.getLinkUrl());
							MobclickAgent.onEvent(mContext,
									"discover_webpage", map);
							Intent intent_web = new Intent(mContext,
									CategoryWebActivity.class);
							intent_web.putExtra("activity_name", testToy.getTitle());
							intent_web.putExtra("activity_url",
									testToy.getLinkUrl());
							intent_web.putExtra("activity_id", testToy.getActivityId());
							intent_web.putExtra("actionbar_state", false);
							mContext.startActivity(intent_web);
							break;

						// No analytics event is logged for this case. activity_end is passed as
						// true to the event screen.
						case DISCOVERY_TYPE_ART:
							Intent intent_event = new Intent(mContext,
									EventActivity.class);
							intent_event.putExtra("activity_name",
									testToy.getTitle());
							intent_event.putExtra("activity_url",
									testToy.getLinkUrl());
							intent_event.putExtra("activity_id", testToy.getActivityId());
							intent_event.putExtra("activity_end", true);
							mContext.startActivity(intent_event);
							break;

						}

					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * A null argument leaves the current items untouched; otherwise the list is cleared and
	 * refilled before one refresh.
	 */
	public void setData(ArrayList<CommonToy> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
	}

}
