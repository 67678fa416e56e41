/*
 * Holds a response payload with a list of WideepLab categories and a separate list of Boolean
 * flags; nothing here ties the two lists together by index or length.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.WideepLab;

import java.util.ArrayList;

//返回数据的实体类
public class WideepLibData {

	private ArrayList<WideepLab> categories;

	private ArrayList<Boolean> hasNew;

	public ArrayList<WideepLab> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<WideepLab> categories) {
		this.categories = categories;
	}

	/**
	 * The returned list is the stored object itself, so a caller's edits change this payload too.
	 */
	public ArrayList<Boolean> getHasNew() {
		return hasNew;
	}

	public void setHasNew(ArrayList<Boolean> hasNew) {
		this.hasNew = hasNew;
	}
}
