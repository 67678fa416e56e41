/*
 * Extends CommonRes with a single UpgradeVersion object in data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.UpgradeVersion;

public class UpgradeVersionRes extends CommonRes {
	
	private UpgradeVersion data;

	public UpgradeVersion getData() {
		return data;
	}

	public void setData(UpgradeVersion data) {
		this.data = data;
	}

	
}
