/*
 * Extends CommonRes with a list of Energy items in data; the setter keeps the caller's list
 * itself, not a copy.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.Energy;

import java.util.ArrayList;

public class GetEnergyRes extends CommonRes {
	
	private ArrayList<Energy> data;

	public ArrayList<Energy> getData() {
		return data;
	}

	public void setData(ArrayList<Energy> data) {
		this.data = data;
	}

}
