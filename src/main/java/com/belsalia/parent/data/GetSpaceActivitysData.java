/*
 * Holds a response payload with a list of ArtSpace activities and one isFullRow flag, both with
 * plain accessors.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.ArtSpace;

import java.util.ArrayList;

//返回数据的实体
public class GetSpaceActivitysData {

	private ArrayList<ArtSpace> activities;

	private boolean isFullRow;

	public boolean isFullRow() {
		return isFullRow;
	}

	/**
	 * The setter keeps the is prefix (setIsFullRow), while the getter is isFullRow.
	 */
	public void setIsFullRow(boolean isFullRow) {
		this.isFullRow = isFullRow;
	}

	public ArrayList<ArtSpace> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<ArtSpace> activities) {
		this.activities = activities;
	}

}
