package com.belsalia.parent.adapter;

import android.content.Context;

import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.parent.modle.City;

import java.util.ArrayList;

/**
 * City wheel: one row per city, showing its area name. A null list gives an empty wheel.
 */
public class CityAdapter extends ArrayWheelAdapter<City> {

    public CityAdapter(Context context, ArrayList<City> list) {
        super(context, list == null ? new City[0] : list.toArray(new City[list.size()]));
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].getCity().getAreaName();
    }
}
