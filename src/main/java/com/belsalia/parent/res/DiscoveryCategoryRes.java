/*
 * Extends CommonRes with one DiscoveryCategoryData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.DiscoveryCategoryData;

public class DiscoveryCategoryRes extends CommonRes {
	private DiscoveryCategoryData data;

	public DiscoveryCategoryData getData() {
		return data;
	}

	public void setData(DiscoveryCategoryData data) {
		this.data = data;
	}
	
}
