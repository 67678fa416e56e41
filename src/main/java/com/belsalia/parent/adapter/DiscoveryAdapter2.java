/*
 * Feeds a list widget with discovery categories. Each row is one ImageView, and its picture is
 * loaded from the category's image URL. setData copies the given entries into the adapter's own
 * list and notifies observers. The count, item and view callbacks read only that own list, so
 * later changes to the caller's list are not seen until setData is called again.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.DiscoveryCategory;
import com.belsalia.parent.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Discovery categories, one row per category showing its image.
 */
public class DiscoveryAdapter2 extends BaseAdapter {

    /**
     * Owned by the adapter and never null; setData refills it rather than replacing it.
     */
    private ArrayList<DiscoveryCategory> mData = new ArrayList<DiscoveryCategory>();
    private Context mContext;

    public DiscoveryAdapter2(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DiscoveryCategory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a category only until the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled row is one of the ImageViews built below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // These settings are applied once, when the view is created; recycled views keep them.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Runs on every bind, new or recycled, so a reused view is pointed at this position's
        // image, with the default banner drawable passed along.
        ImageLoaderUtil.loadBitmap(getItem(position).getImage(), imageView, R.drawable.defaut_discover_banner);
        return imageView;
    }

    /**
     * Replaces all categories. Null leaves the list unchanged.
     */
    public void setData(ArrayList<DiscoveryCategory> data) {
        if (data != null) {
            // Clearing first makes this a replacement, not an append: two calls with a two-item
            // list leave two items, not four.
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
