/*
 * Extends CommonRes with one CategoryEnergyData field, data; the setter stores the given reference
 * and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.CategoryEnergyData;

public class CategoryEnergyRes extends CommonRes {
	private CategoryEnergyData data;

	public CategoryEnergyData getData() {
		return data;
	}

	public void setData(CategoryEnergyData data) {
		this.data = data;
	}
	
}
