package com.belsalia.parent.adapter;

import android.content.Context;

import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.parent.modle.Region;

import java.util.ArrayList;

/**
 * Region (district) wheel: one row per region, showing its area name. A null list gives an empty
 * wheel.
 */
public class RegionAdapter extends ArrayWheelAdapter<Region> {

    public RegionAdapter(Context context, ArrayList<Region> list) {
        super(context, list == null ? new Region[0] : list.toArray(new Region[list.size()]));
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].getAreaName();
    }
}
