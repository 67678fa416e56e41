/*
 * Fills a grid of today's recommended items, one cell a third of the screen wide, and opens a
 * screen when a cell is tapped. setData supplies the list, and getView binds each cell's image,
 * done mark, red dot and growth value. A tap first reports an unseen item through determineEntry
 * when isFirst is set. It then picks a target: the "alami" game type starts a native game, and
 * other items go by their sort value, matched against the DISCOVERY_TYPE constants.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.R;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.modle.Art2;
import com.belsalia.parent.modle.TodayRecItem;
import com.belsalia.parent.params.DetermineEntryGameParam;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.ArtMainActivity;
import com.belsalia.parent.ui.CardActivity;
import com.belsalia.parent.ui.CategoryWebActivity;
import com.belsalia.parent.ui.EventActivity;
import com.belsalia.parent.ui.GobuyOrPlayActivity;
import com.belsalia.parent.ui.MainActivity;
import com.belsalia.parent.ui.TellingStoryActivity2;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayGridAdapter extends BaseAdapter{

	private ArrayList<TodayRecItem> mData;
	private Context mContext;
	/**
	 * When true, cells show the unseen red dot and a tap reports an unseen item to the server.
	 * When false the dot is left untouched and no report is sent.
	 */
	public boolean isFirst;
	private int mScreenWid;
	
	/**
	 * These values are compared with TodayRecItem.getSort() in the click handler.
	 * DISCOVERY_TYPE_WIDEEP has no branch there, so such an item opens nothing unless its game
	 * type is "alami".
	 */
	public static final int DISCOVERY_TYPE_EGG = 1;       // 彩蛋
	public static final int DISCOVERY_TYPE_ART = 2;       // 艺术
	public static final int DISCOVERY_TYPE_LANGUAGE = 3;  // 语言
	public static final int DISCOVERY_TYPE_MATH = 4;      // 数学
	public static final int DISCOVERY_TYPE_WEB = 5;       // 网页游戏
	public static final int DISCOVERY_TYPE_WIDEEP = 6;    // 动脑
	public static final int DISCOVERY_TYPE_STORY = 7;     // 故事
	public static final int DISCOVERY_TYPE_BOOK = 8;      // 图书专区
	
	public TodayGridAdapter(Context context) {
		mData = new ArrayList<TodayRecItem>();
		mContext = context;
		mScreenWid = Util.getSreenWid(context);
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TodayRecItem getItem(int position) {
		// Positions past the end return null instead of throwing, and both getView and the click
		// handler skip a null item.
		if (position < mData.size()) {
			return mData.get(position);
		} else {
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_rec, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.left_img);
			holder.mDone = (ImageView) convertView.findViewById(R.id.left_done);
			holder.mDoc = (ImageView) convertView.findViewById(R.id.img_doc);
			holder.mValue = (TextView) convertView.findViewById(R.id.left_value);
			// Sets each cell to one third of the screen width measured in the constructor; height
			// follows the content.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mScreenWid/3,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// The listener is attached once per inflated view. It reads the position from the
			// holder in the view's tag, which getView updates on each bind, so a recycled cell
			// opens the item it shows now.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TodayRecItem wideepGame = getItem(((ViewHolder) v.getTag()).position);
					if(wideepGame != null) {
						// The item is reported only in isFirst mode, only if unseen, and only when
						// it has a game type to send. The navigation below runs either way.
						if(isFirst) {
							if(!wideepGame.getIsLook()) {
								
								if(!Util.isStringEmpty(wideepGame.getGameType())) {
									determineEntry(wideepGame.getGameType());
								}
							}
						}
						// A switch on a null String throws, so a missing game type becomes the
						// empty string and falls into the default branch.
						switch (wideepGame.getGameType() != null ? wideepGame.getGameType() : "") {
						case "alami":
							// The native game starts only through MainActivity, so from any other
							// context this tap does nothing.
							if(mContext instanceof MainActivity) {
							    TransferParameters param = new TransferParameters();
							    param.downUrl = wideepGame.getDownUrl();
							    param.isVertical = wideepGame.getIsVertical();
								param.linkUrl = wideepGame.getNativeUrl();
            		    	    ((MainActivity)mContext).entityGameEntry(param);
                            }
							
							break;
						default:
							// Items that are not native games open by their discovery category
							switch (wideepGame.getSort()) {
							case DISCOVERY_TYPE_EGG:
								MobclickAgent.onEvent(mContext, "discover_coloredegg");
								Intent mobintent = new Intent(mContext, CardActivity.class);
								mContext.startActivity(mobintent);
								break;
							case DISCOVERY_TYPE_ART:
								MobclickAgent.onEvent(mContext, "discover_artsevents");
								ArrayList<Art2> artList = wideepGame.getActivities();
								if(artList != null) {
									// An art item with exactly one activity opens that activity
									// directly, marked as not ended. A null list, an empty one or
									// several activities open the art category screen instead. The
									// category id string must then parse as an int.
									if (artList.size() == 1) {
										Art2 art = artList.get(0);
										Intent intent = new Intent(mContext, EventActivity.class);
										intent.putExtra("activity_name", art.getActTitle());
		                	            intent.putExtra("activity_url", art.getLinkUrl());
		                	            intent.putExtra("activity_id", art.getActivityId());
		                    	        intent.putExtra("activity_end", false);
		                    	        mContext.startActivity(intent);
									} else {
										Intent intent = new Intent(mContext, ArtMainActivity.class);
										intent.putExtra("category_id", Integer.parseInt(wideepGame.getCategoryId()));
										mContext.startActivity(intent);
									}
									
								} else {
									Intent intent = new Intent(mContext, ArtMainActivity.class);
									intent.putExtra("category_id", Integer.parseInt(wideepGame.getCategoryId()));
									mContext.startActivity(intent);
								}
								
								break;
							case DISCOVERY_TYPE_LANGUAGE:
								MobclickAgent.onEvent(mContext, "discover_blackforest");
								Intent intent = new Intent(mContext, SplashActivity.class);
								mContext.startActivity(intent);
								break;
							case DISCOVERY_TYPE_MATH:
								MobclickAgent.onEvent(mContext, "discover_alami");
								Intent intent1 = new Intent(mContext, GobuyOrPlayActivity.class);
								intent1.putExtra("categoryId", 1);
								mContext.startActivity(intent1);
								break;
							case DISCOVERY_TYPE_WEB:
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("url", wideepGame.getLinkUrl());
								MobclickAgent.onEvent(mContext, "discover_webpage", map);
								Intent webIntent = new Intent(mContext, CategoryWebActivity.class);
								webIntent.putExtra("activity_name", wideepGame.getTitle());
								webIntent.putExtra("activity_url", wideepGame.getLinkUrl());
								webIntent.putExtra("actionbar_state", false);
								mContext.startActivity(webIntent);
								break;
							case DISCOVERY_TYPE_STORY:
								MobclickAgent.onEvent(mContext, "story");
								Intent story = new Intent(mContext, TellingStoryActivity2.class);
								mContext.startActivity(story);
								break;
							case DISCOVERY_TYPE_BOOK:
								// Book items switch MainActivity's tab through disJumpToTab; from
								// any other context nothing happens.
								if (mContext instanceof MainActivity) {
									((MainActivity)mContext).disJumpToTab(0, 2);
								}
								break;
							}
							break;
						}
					}
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so the click listener created at inflation finds the item shown now.
		holder.position = position;
		TodayRecItem game = getItem(position);
		if(game != null) {
			ImageLoaderUtil.loadBitmap(game.getImgUrl(), holder.mImage,R.drawable.parent_default);
			if(game.isComplete()) {
				holder.mDone.setVisibility(View.VISIBLE);
			} else {
				holder.mDone.setVisibility(View.GONE);
			}
			// In isFirst mode the red dot marks items not yet looked at. Otherwise this code
			// doesn't change its visibility, which stays as the layout or the recycled cell left
			// it.
			if(isFirst) {
				if(game.getIsLook()) {
					holder.mDoc.setVisibility(View.GONE);
				} else {
					holder.mDoc.setVisibility(View.VISIBLE);
				}
			}
			// Growth above zero shows as "+N", so 5 becomes "+5". Zero or less hides the label.
			if(game.getGrouth() > 0) {
				holder.mValue.setVisibility(View.VISIBLE);
				holder.mValue.setText("+" + String.valueOf(game.getGrouth()));
			} else {
				holder.mValue.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView mImage;
		public ImageView mDone;
		public ImageView mDoc; //小红点
		public TextView mValue;
		public int position;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show after the
	 * next refresh.
	 */
	public void setData(ArrayList<TodayRecItem> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Sends the game type with the stored login token and user id through RPCClient.getLook. The
	 * adapter passes null as the second argument and does not read any result.
	 */
	private void determineEntry(String gametype) {
	    DetermineEntryGameParam param = new DetermineEntryGameParam();
	    param.setToken(PreferenceUtils.getsInstance(mContext).getLoginToken());
	    param.setUserId(PreferenceUtils.getsInstance(mContext).getUserId());
	    param.setGameType(gametype);
	    RPCClient.getInstance().getLook(param, null);
	}
}
