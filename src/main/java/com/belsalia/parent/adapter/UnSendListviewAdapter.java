/*
 * Lists unsent artwork submissions (UnSendProfessorArts). Each row shows a time, a theme, three
 * image thumbnails, and buttons to play recordings, delete, share and check. At most three rows
 * can be checked at once; the adapter tracks this in mCheckedCount and mActIdList, alongside each
 * item's own checked flag, and hands them out through getCheckedCount and getCheckedList. Deleting
 * takes two steps: the delete button records the row's position and passes the act ID to the
 * listener, and the caller then calls deleteItem to remove that recorded row. clearData resets the
 * data and the selection together.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.modle.UnSendProfessorArts;
import com.belsalia.parent.modle.UploadWork;
import com.belsalia.parent.ui.ImageScaleActivity;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.widgets.RatioImageView;

import java.util.ArrayList;

/**
 * 
 * 未发送列表adapter
 *
 */
public class UnSendListviewAdapter extends BaseAdapter{

	static final private int MEDIA_IMG=1;
	/**
	 * Media type that marks a work as a voice recording; such works are left out of the thumbnails
	 * and are only reached by the play button.
	 */
	static final private int MEDIA_RECORD=2;


	private ArrayList<UnSendProfessorArts> mData=new ArrayList<UnSendProfessorArts>();
	//选定发送的活动ID列表
	private ArrayList<String> mActIdList=new ArrayList<String>();
	//当前选择中的个数
	private int mCheckedCount=0;

	private Context mContext;
	/**
	 * Position of the row whose delete button was tapped most recently; deleteItem removes the
	 * item at this index.
	 */
	private int deletItemPostion;

	public UnSendListviewAdapter(Context context){
		mContext=context;
	}

	@Override
	public int getCount() {
		return mData==null?0:mData.size();
	}

	@Override
	public UnSendProfessorArts getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;

		if(convertView!=null){
			mHolder=(ViewHolder) convertView.getTag();
		}

		// A recycled view whose tag is not yet a holder is treated like a new one and is inflated
		// again.
		if(mHolder==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.unsend_profess_list_item, null);
			mHolder=new ViewHolder();

			mHolder.mTextTime=(TextView)convertView.findViewById(R.id.unsend_time);
			mHolder.mTextActivity=(TextView)convertView.findViewById(R.id.unsend_theme);

			mHolder.mButtonPlay=(ImageButton) convertView.findViewById(R.id.unsend_record);
			mHolder.mButtonDelete=(ImageButton) convertView.findViewById(R.id.unsend_delete);
			mHolder.mButtonShare=(ImageButton) convertView.findViewById(R.id.unsend_share);
			mHolder.mBoxCheck=(ImageView) convertView.findViewById(R.id.unsend_check);
			mHolder.mImageView_1=(RatioImageView) convertView.findViewById(R.id.unsend_arts_img_1);
			mHolder.mImageView_2=(RatioImageView) convertView.findViewById(R.id.unsend_arts_img_2);
			mHolder.mImageView_3=(RatioImageView) convertView.findViewById(R.id.unsend_arts_img_3);

			convertView.setTag(mHolder);
		}

		final UnSendProfessorArts arts=getItem(position);
		
		if(arts!=null){
			// Built fresh on each bind from the works that are not recordings; the thumbnail click
			// listeners capture this list, so each row opens its own image URLs.
			final ArrayList<UploadWork> mWorks=new ArrayList<UploadWork>();
			for(UploadWork work:arts.getWorkItems()){
				if(work.getMediaType()!=MEDIA_RECORD){
					mWorks.add(work);
				}
			}
			
			mHolder.mTextTime.setText(String.format(mContext.getString(R.string.unsend_time), arts.getJoinedDate()));
			mHolder.mTextActivity.setText(String.format(mContext.getString(R.string.unsend_theme), arts.getTitle()));
			
			if(arts.isChecked()){
				mHolder.mBoxCheck.setBackgroundResource(R.drawable.me_art_light_sel);
			}else{
				mHolder.mBoxCheck.setBackgroundResource(R.drawable.me_art_light_nor);
			}

			// Starts playback for every recording work of the item, in list order, through the
			// shared MediaController instance.
			mHolder.mButtonPlay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					for(UploadWork work:arts.getWorkItems()){
						if(work.getMediaType()==MEDIA_RECORD){
							MediaController.getsInstance(mContext).startPlayingAsy(work.getMediaUrl());
						}
					}
				}
			});

			mHolder.mButtonDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Records the position captured at bind time, so deleteItem removes the row
					// whose button was tapped, provided the caller calls it before the list
					// changes.
					deletItemPostion=position;
					if(mOnItemDeleteListener!=null){
						mOnItemDeleteListener.onItemDelete(arts.getActId());
					}
				}
			});

			mHolder.mButtonShare.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(mOnItemShareListener!=null){
						mOnItemShareListener.onItemShare(arts.getShareUrl(),arts.getShareTitle(),arts.getShareImg());
					}
				}
			});

			mHolder.mBoxCheck.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Once three rows are checked, only unchecking is allowed; for example, with a
					// count of 3, tapping an unchecked row shows a toast and changes nothing,
					// while tapping a checked row brings the count down to 2.
					if((mCheckedCount>=3)&&(!arts.isChecked())){
						ToastSet.ShowText(mContext, "一次只能发送三个给专家哦");
					}else{
						if(!arts.isChecked()){
							mCheckedCount++;
							mActIdList.add(arts.getActId());
							arts.setChecked(true);
						}else{
							// Keeps the count from dropping below zero when an item arrives
							// already marked as checked but was never counted.
							if(mCheckedCount>0){
								mCheckedCount--;
								mActIdList.remove(arts.getActId());
								arts.setChecked(false);
							}
						}

						// Redraws the list so that the check icon shows the new state.
						notifyDataSetChanged();
					}
				}
			});
			
			// Thumbnails are bound only when there are exactly three non-recording works; for any
			// other count all three show the placeholder and lose their click listeners, so a
			// recycled row cannot open the previous row's images.
			if(mWorks.size()==3){
				ImageLoaderUtil.loadBitmap(mWorks.get(0).getMediaUrl(), mHolder.mImageView_1, R.drawable.default_work);
				ImageLoaderUtil.loadBitmap(mWorks.get(1).getMediaUrl(), mHolder.mImageView_2, R.drawable.default_work);
				ImageLoaderUtil.loadBitmap(mWorks.get(2).getMediaUrl(), mHolder.mImageView_3, R.drawable.default_work);
				
				mHolder.mImageView_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ImageScaleActivity.class);
						intent.putExtra("image_url", mWorks.get(0).getMediaUrl());
						mContext.startActivity(intent);
					}
				});
				
				mHolder.mImageView_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ImageScaleActivity.class);
						intent.putExtra("image_url", mWorks.get(1).getMediaUrl());
						mContext.startActivity(intent);
					}
				});
				
				mHolder.mImageView_3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ImageScaleActivity.class);
						intent.putExtra("image_url", mWorks.get(2).getMediaUrl());
						mContext.startActivity(intent);
					}
				});
			}else{
				ImageLoaderUtil.loadBitmap(null, mHolder.mImageView_1, R.drawable.default_work);
				ImageLoaderUtil.loadBitmap(null, mHolder.mImageView_2, R.drawable.default_work);
				ImageLoaderUtil.loadBitmap(null, mHolder.mImageView_3, R.drawable.default_work);
				mHolder.mImageView_1.setOnClickListener(null);
				mHolder.mImageView_2.setOnClickListener(null);
				mHolder.mImageView_3.setOnClickListener(null);
			}

			
		}
		return convertView;
	}
	
	public void clearData(){
		mData.clear();
		mCheckedCount=0;
		mActIdList.clear();
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<UnSendProfessorArts> data){
		if(data!=null){
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void deleteItem(){
		// Removes the row at the recorded position; if that item was checked, the count and the ID
		// list are updated so they stay in step with the items' flags.
		UnSendProfessorArts removed=mData.remove(deletItemPostion);
		if(removed!=null&&removed.isChecked()){
			mCheckedCount--;
			mActIdList.remove(removed.getActId());
		}
		notifyDataSetChanged();
	}

	public int getCheckedCount() {
		return mCheckedCount;
	}
	/**
	 * Returns the adapter's live list, not a copy, so changes made through it affect the
	 * selection.
	 */
	public ArrayList<String> getCheckedList() {
		return mActIdList;
	}

	private OnItemDeleteListener mOnItemDeleteListener;
	private OnItemShareListener mOnItemShareListener;
	
	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		mOnItemDeleteListener = onItemDeleteListener;
	}
	
	public void setOnItemSHareListener(OnItemShareListener onItemSHareListener) {
		mOnItemShareListener = onItemSHareListener;
	}



	public interface OnItemDeleteListener{
		void onItemDelete(String actId);
	}
	
	public interface OnItemShareListener{
		void onItemShare(String shareUrl,String shareTitle,String shareImg);
	}

	class ViewHolder{
		public TextView mTextTime;
		public TextView mTextActivity;
		public ImageButton mButtonPlay;
		public ImageButton mButtonDelete;
		public ImageButton mButtonShare;
		public ImageView mBoxCheck;
		private RatioImageView mImageView_1;
		private RatioImageView mImageView_2;
		private RatioImageView mImageView_3;
	}

}
