/*
 * Extends CommonRes with one GetHomeAwardInfoData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.GetHomeAwardInfoData;

public class GetHomeAwardInfoRes extends CommonRes {
	private GetHomeAwardInfoData data;

	public GetHomeAwardInfoData getData() {
		return data;
	}

	public void setData(GetHomeAwardInfoData data) {
		this.data = data;
	}
	
}
