/*
 * Extends CommonRes with one GetSpaceActivitysData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.GetSpaceActivitysData;

public class GetSpaceActivitysRes extends CommonRes {
	private GetSpaceActivitysData data;

	public GetSpaceActivitysData getData() {
		return data;
	}

	public void setData(GetSpaceActivitysData data) {
		this.data = data;
	}
	
}
