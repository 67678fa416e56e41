/*
 * Extends CommonRes with one DiscoveryBannerData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.DiscoveryBannerData;

public class DiscoveryBannerRes extends CommonRes {
	private DiscoveryBannerData data;

	public DiscoveryBannerData getData() {
		return data;
	}

	public void setData(DiscoveryBannerData data) {
		this.data = data;
	}
	
}
