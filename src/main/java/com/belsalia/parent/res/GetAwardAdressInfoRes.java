/*
 * Extends CommonRes with one GetAwardAddressInfoData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.GetAwardAddressInfoData;

public class GetAwardAdressInfoRes extends CommonRes {
	private GetAwardAddressInfoData data;

	public GetAwardAddressInfoData getData() {
		return data;
	}

	public void setData(GetAwardAddressInfoData data) {
		this.data = data;
	}
	
}
