/*
 * Adds a single ArtMainData field, data, to what CommonRes carries, with a plain getter and
 * setter.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.ArtMainData;

public class ArtMainRes extends CommonRes {
	private ArtMainData data;

	public ArtMainData getData() {
		return data;
	}

	public void setData(ArtMainData data) {
		this.data = data;
	}
	
}
