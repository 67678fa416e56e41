/*
 * Supplies a grid with face icons. Each cell is a padded ImageView filled from the face's drawable
 * resource id. setData copies the faces into the adapter's own list and notifies observers, and
 * the count, item and view callbacks read only that list.
 */
package com.belsalia.parent.facekeyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belsalia.parent.utils.Util;

import java.util.ArrayList;

/**
 * Face grid of the comment keyboard: one cell per face, showing its drawable.
 */
public class FaceGridViewPanelAdapter extends BaseAdapter {

    /**
     * Never null; setData refills it in place.
     */
    private ArrayList<Face> mData = new ArrayList<Face>();
    private Context mContext;

    public FaceGridViewPanelAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Face getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled cell is an ImageView made by this adapter.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // Converts 5 dp to pixels for the screen, e.g. 10 px at a density of 2; padding is set
            // only when a cell is first created.
            int padding = Util.dp2px(mContext, 5);
            imageView.setPadding(padding, padding, padding, padding);
        }
        // Set on every bind, so a recycled cell shows this position's face and not its previous
        // one.
        imageView.setImageResource(getItem(position).getFaceImageId());
        return imageView;
    }

    /**
     * Replaces all faces. Null leaves the grid unchanged.
     */
    public void setData(ArrayList<Face> data) {
        if (data != null) {
            // Clear, then add, so the grid holds exactly the new faces.
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
