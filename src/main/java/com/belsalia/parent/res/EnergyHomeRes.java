/*
 * Extends CommonRes with one EnergyHomeData field, data; the setter stores the reference and the
 * getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.EnergyHomeData;

public class EnergyHomeRes extends CommonRes {
	
	private EnergyHomeData data;

	public EnergyHomeData getData() {
		return data;
	}

	public void setData(EnergyHomeData data) {
		this.data = data;
	}

	
}
