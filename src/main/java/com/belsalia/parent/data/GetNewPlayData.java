/*
 * Holds a response payload with a list of CommonToy activities and a separate list of Boolean
 * flags; nothing here ties the two lists together by index or length.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.CommonToy;

import java.util.ArrayList;

//返回数据的实体类
public class GetNewPlayData {

	private ArrayList<CommonToy> activities;

	private ArrayList<Boolean> hasNew;

	public ArrayList<CommonToy> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<CommonToy> activities) {
		this.activities = activities;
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
