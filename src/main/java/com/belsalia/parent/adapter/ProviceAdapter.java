package com.belsalia.parent.adapter;

import android.content.Context;

import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.parent.modle.Provice;

import java.util.ArrayList;

/**
 * Province wheel: one row per province, showing its area name. A null list gives an empty wheel.
 */
public class ProviceAdapter extends ArrayWheelAdapter<Provice> {

    public ProviceAdapter(Context context, ArrayList<Provice> list) {
        super(context, list == null ? new Provice[0] : list.toArray(new Provice[list.size()]));
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].getProvince().getAreaName();
    }
}
