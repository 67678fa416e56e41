/*
 * Extends CommonRes with a single MyAddress object in data, stored and returned as the same
 * reference.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.MyAddress;

public class GetMyAddressRes extends CommonRes {
	
	private MyAddress data;

	public MyAddress getData() {
		return data;
	}

	public void setData(MyAddress data) {
		this.data = data;
	}
}
