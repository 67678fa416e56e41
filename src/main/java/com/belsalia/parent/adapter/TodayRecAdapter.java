/*
 * Turns a list of sections into rows, where each section is a TodayRecViewItem with an optional
 * title and a list of sub-items, and each row holds a title bar above a NoScrollGridView. The type
 * passed to the constructor decides which inner adapter each row builds once and then reuses: a
 * TodayGridAdapter for TODAY_REC, and a NeedActiveAdapter for ACTIVE_MORE and GET_TOY. setData
 * swaps in the caller's list and asks for a redraw, and getView then rebinds each row's title and
 * grid from its section.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.TodayRecViewItem;
import com.belsalia.parent.widgets.NoScrollGridView;

import java.util.ArrayList;

public class TodayRecAdapter extends BaseAdapter{

	public static final int TODAY_REC=1;
	public static final int ACTIVE_MORE=2;
	public static final int GET_TOY=3;
	
	private ArrayList<TodayRecViewItem> mData=new ArrayList<TodayRecViewItem>();
	private Context mContext;
	
	/**
	 * Fixed at construction and read twice in getView, once when a row is inflated and once when
	 * it is bound; a value other than the three constants creates no inner adapter and binds no
	 * grid.
	 */
	private int type;
	
	public TodayRecAdapter(Context context, int type){
		mContext=context;
		this.type=type;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TodayRecViewItem getItem(int position) {
		// Returns null rather than throwing when position is past the end, and getView then leaves
		// the row unbound.
		return position<mData.size()?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_item_rec_view, null);
			holder=new ViewHolder();
			
			holder.mGridView=(NoScrollGridView)convertView.findViewById(R.id.grid_view);
			holder.mTextTitle=(TextView)convertView.findViewById(R.id.text_title);
			// The inner adapter is created only when a row is first inflated and is kept in the
			// holder, so recycled rows keep the same adapter and only its data is replaced.
			switch (type) {
			case TODAY_REC:
				if(holder.mAdapter==null){
					holder.mAdapter=new TodayGridAdapter(mContext);
				}
				break;

			case ACTIVE_MORE:
				if(holder.mActiveAdapter==null){
					holder.mActiveAdapter=new NeedActiveAdapter(mContext, ACTIVE_MORE);
				}
				break;
			case GET_TOY:
				if(holder.mActiveAdapter==null){
					holder.mActiveAdapter=new NeedActiveAdapter(mContext, GET_TOY);
				}
				break;
			}
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		
		TodayRecViewItem game=getItem(position);
		
		if(game!=null){
			
			if(!TextUtils.isEmpty(game.getTitle())){
				holder.mTextTitle.setText(game.getTitle());
				holder.mTextTitle.setVisibility(View.VISIBLE);
			}else{
				holder.mTextTitle.setVisibility(View.GONE);
			}
			
			// Odd rows (1, 3, 5…) get the gray title background and even rows clear it; the clear
			// is needed because a recycled view may still carry the gray from an odd row.
			if(position%2==1){
				holder.mTextTitle.setBackgroundColor(mContext.getResources().getColor(R.color.me_gray));
			}else{
				holder.mTextTitle.setBackgroundDrawable(null);
			}
			
			// A section with null or no items hides both the grid and the title, even when the
			// title text is not empty.
			if(game.getItems()!=null&&game.getItems().size()>0){
				holder.mGridView.setVisibility(View.VISIBLE);
				switch (type) {
				case TODAY_REC:
					// Tells the grid adapter whether it is drawing the first section (position 0).
					holder.mAdapter.isFirst=(position==0);
					holder.mAdapter.setData(game.getItems());
					holder.mGridView.setAdapter(holder.mAdapter);
					break;
				case ACTIVE_MORE:
					holder.mActiveAdapter.setData(game.getItems());
					holder.mGridView.setAdapter(holder.mActiveAdapter);
					break;
				case GET_TOY:
					holder.mActiveAdapter.setData(game.getItems());
					holder.mGridView.setAdapter(holder.mActiveAdapter);
					break;
				}
			}else{
				holder.mGridView.setVisibility(View.GONE);
				holder.mTextTitle.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	public void setData(ArrayList<TodayRecViewItem> data){
		// Keeps the caller's list itself rather than a copy, so later changes the caller makes
		// show up after the next notify.
		mData=data;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public TextView mTextTitle;
		public NoScrollGridView mGridView;
		public TodayGridAdapter mAdapter;
		//需要活动的列表adapter
		public NeedActiveAdapter mActiveAdapter;
	}

}
