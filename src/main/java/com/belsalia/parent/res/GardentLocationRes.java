/*
 * Extends CommonRes with a single GardentLocation object in data, stored and returned as the same
 * reference.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.GardentLocation;

public class GardentLocationRes extends CommonRes {
	
	private GardentLocation data;

	public GardentLocation getData() {
		return data;
	}

	public void setData(GardentLocation data) {
		this.data = data;
	}
	
}
