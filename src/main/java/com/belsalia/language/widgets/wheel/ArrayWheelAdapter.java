/*
 * Turns each array element into one TextView, reusing convertView when it is already a TextView
 * and restyling it each time. Item text comes from String.valueOf and the look from
 * configureTextView, both overridable. Observers registered by a WheelView are held in a
 * DataSetObservable.
 */
package com.belsalia.language.widgets.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is shown as one line of centred text. Subclasses may
 * change the text of an item (getItemText) or the look of its TextView (configureTextView).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Sets the text size in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		// items must not be null, or this throws NullPointerException.
		return items.length;
	}

	protected CharSequence getItemText(int index) {
		// A null element is shown as the text "null".
		return String.valueOf(items[index]);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside the array give null instead of a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// configureTextView runs on reused views too, so a recycled view always gets the current
		// text size.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		// Half the text size above and below: size 18 gives 9 sp on each side, converted to
		// pixels, which sets the item's height on the wheel.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize / 2f,
				view.getResources().getDisplayMetrics());
		view.setPadding(0, padding, 0, padding);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
