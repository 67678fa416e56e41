/*
 * Shows a vertical list of groups, each row holding a title and its own horizontal toy list driven
 * by a CommonToyAdapter. setData swaps in a new group list and notifies the RecyclerView. The
 * framework then builds rows in onCreateViewHolder and fills them in onBindViewHolder. mContext is
 * shared by inflation, the row spacing and every inner adapter.
 */
package com.belsalia.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.WideepLab;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.SpaceItemDecoration;

import java.util.ArrayList;

/**
 * <pre>
 *     地宫分组列表的 Adapter，每组内为横向的玩具列表
 * </pre>
 */

public class WideepLibAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Starts empty rather than null, so getItemCount returns 0 before setData is first called.
     */
    private ArrayList<WideepLab> mData = new ArrayList<>();

    public WideepLibAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wideep_lib, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A row is left untouched unless the holder is this adapter's type and the position lies
        // inside mData.
        if (holder instanceof MyViewHolder && position < mData.size()) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            WideepLab wideepLab = mData.get(position);

            // A null entry leaves a reused holder showing the title and items of whatever row it
            // held before.
            if (wideepLab != null) {
                viewHolder.mTitle.setText(wideepLab.getTitle());
                viewHolder.mAdapter.setData(wideepLab.getItems());

                // Attaching the same adapter again makes the inner RecyclerView drop its current
                // views and lay out the new items.
                viewHolder.mRecyclerView.setAdapter(viewHolder.mAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        RecyclerView mRecyclerView;
        CommonToyAdapter mAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.text_title);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // One span scrolling horizontally gives a single row of toys.
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

            // The decoration is added once per holder here, not in onBindViewHolder, so rebinding
            // does not stack extra spacing.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(Util.dp2px(mContext, 10)));

            if (mAdapter == null) {
                mAdapter = new CommonToyAdapter(mContext);
            }

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void setData(ArrayList<WideepLab> toys) {
        if (toys != null) {
            // The caller's list is kept by reference, not copied, and a null argument keeps the
            // previous data.
            this.mData = toys;
            notifyDataSetChanged();
        }
    }

    public void clearData() {
    }
}
