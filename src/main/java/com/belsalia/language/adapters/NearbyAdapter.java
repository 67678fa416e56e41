/*
 * Shows nearby users as rows with an avatar, a nickname and a line of text, switching between two
 * background images by row parity. Avatars come from a RemoteImageCache that must first be
 * supplied through setRemoteImageCache; without it, rows are drawn with no image request. Each
 * request is keyed by the MD5 of its URL and carries a listener that applies a loaded bitmap only
 * while the row is still visible and its ImageView still holds the same URL tag. setData swaps the
 * backing list without notifying the list view.
 */
package com.belsalia.language.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalia.language.cache.ImageCacheListener;
import com.belsalia.language.cache.ImageInfo;
import com.belsalia.language.cache.RemoteImageCache;
import com.belsalia.language.server.data.UserInfo;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.R;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private View mItemView;
	private ArrayList<UserInfo> mNearbys;
    private Context mContext;
    private RemoteImageCache mRemoteImageCache;
	
	public NearbyAdapter(Context context, ArrayList<UserInfo> nearbys){
	    mContext = context;
		mInflater = LayoutInflater.from(context);
		mNearbys = nearbys;
	}
	
	public void setRemoteImageCache(RemoteImageCache remoteImageCache)
	{
	    mRemoteImageCache = remoteImageCache;
	}
	 
	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return mNearbys == null ? 0 : mNearbys.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mItemView == null ? mInflater.inflate(R.layout.nearby_item, null) : mItemView;
		
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
        setImage(position, parent, mNearbys.get(position).getHeadbig(), icon);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(mNearbys.get(position).getNickname());
		
		TextView content = (TextView)view.findViewById(R.id.content);
		content.setText(mNearbys.get(position).getText());
		
		// Alternate row backgrounds
		ImageView background1 = (ImageView)view.findViewById(R.id.background1);
		// Even positions show background1 and odd positions show background2, so position 0 uses
		// the first and position 1 uses the second.
		background1.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
		
		ImageView background2 = (ImageView)view.findViewById(R.id.background2);
		background2.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
		
		return view;
	}
	
	/**
	 * This only replaces the reference, so the rows change only after notifyDataSetChanged is
	 * called.
	 */
	public void setData(ArrayList<UserInfo> nearbys)
	{
	    mNearbys = nearbys;
	}
    
    private void setImage(int position, ViewGroup parent, String urlPath, final ImageView imageView)
    {
        // Any missing input skips the request and leaves the ImageView as it was.
        if (parent == null || urlPath == null || urlPath.length() == 0
                || imageView == null || mRemoteImageCache == null)
        {
            return;
        }
        
        // Hashing the URL bytes with the platform default charset gives the same id for the same
        // URL, so repeated binds hit the same cache entry.
        String id = MD5Utils.getMD5(urlPath.getBytes());
        if (id != null && id.length() != 0)
        {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setId(id);
            imageInfo.setImageUrl(urlPath);
            imageInfo.setFormat(Bitmap.CompressFormat.JPEG);
            imageInfo.setQuality(100);
            imageInfo.setSample(false);
            imageInfo.setPosition(position);
            // The URL is tagged onto the view before the request, so if the view is later bound to
            // another URL, a pending result for this one fails the equals check below.
            imageView.setTag(urlPath);
            
            // The cast assumes this adapter is attached only to a ListView.
            final ListView listView = (ListView) parent;
            // Only apply the loaded bitmap if the row is still visible and shows the same URL
            imageInfo.setListener(new ImageCacheListener() {
                
                @Override
                public void onSuccess(ImageInfo imageInfo, Bitmap bitmap)
                {
                    int startRow = listView.getFirstVisiblePosition();
                    int endRow = listView.getLastVisiblePosition();
                    // The result is dropped when its row is off screen: with rows 3 to 9 visible,
                    // a result for position 12 is ignored.
                    if (imageInfo.getPosition() >= startRow 
                            && imageInfo.getPosition() <= endRow && imageView != null
                            && imageView.getTag() != null
                            && ((String) imageView.getTag()).equals(imageInfo.getImageUrl()))
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });

            // Whatever the cache returns here is set at once, without the visibility and tag
            // checks that the listener applies.
            Bitmap bitmap = mRemoteImageCache.getImage(imageInfo);
            imageView.setImageBitmap(bitmap);
        }
    }
}
