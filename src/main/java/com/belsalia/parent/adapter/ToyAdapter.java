/*
 * Shows ArtSpace images in a grid, one RatioImageView per item. setData replaces the contents and
 * sets one layout flag that applies to every item. When the flag is set, each image gets a 750:320
 * ratio and the default_toy_one placeholder. Otherwise it gets 360:320 and default_toy_two.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.ArtSpace;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.widgets.RatioImageView;

import java.util.ArrayList;

public class ToyAdapter extends BaseAdapter{

	private ArrayList<ArtSpace> mData=new ArrayList<ArtSpace>();
	private Context mContext;
	//是否占满整行
	private boolean mIsFullRow;

	public ToyAdapter(Context context){
		mContext=context;
	}


	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ArtSpace getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.grid_item_toy, null);
			holder=new ViewHolder();
			holder.mToyImage=(RatioImageView)convertView.findViewById(R.id.toy_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		ArtSpace art=getItem(position);
		if(art!=null){

			// The ratio pair and the placeholder are set on every bind, not only when a view is
			// inflated, because a recycled view may still hold the values of the other mode.
			if(mIsFullRow){
				holder.mToyImage.setRadioWidth(750);
				holder.mToyImage.setRadioHeight(320);
				// The same drawable serves as the background and as the loader's default image, so
				// the slot shows a placeholder until the real image arrives.
				holder.mToyImage.setBackgroundResource(R.drawable.default_toy_one);
				
				ImageLoaderUtil.loadBitmap(art.getImage(), holder.mToyImage,R.drawable.default_toy_one);
			}else{
				holder.mToyImage.setRadioWidth(360);
				holder.mToyImage.setRadioHeight(320);
				holder.mToyImage.setBackgroundResource(R.drawable.default_toy_two);
				
				ImageLoaderUtil.loadBitmap(art.getImage(), holder.mToyImage,R.drawable.default_toy_two);
			}
		}
		return convertView;
	}
	
	public void setData(ArrayList<ArtSpace> data,boolean isFullRow){
		// Null data leaves both the contents and the full-row flag unchanged.
		if(data!=null){
			mIsFullRow=isFullRow;
			
			// Copies the items into the adapter's own list, so later changes to the caller's list
			// do not reach the grid.
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	class ViewHolder{
		public RatioImageView mToyImage;
	}

}
