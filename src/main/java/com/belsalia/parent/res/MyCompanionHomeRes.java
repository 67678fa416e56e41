/*
 * Extends CommonRes with one MyCompanionHomeData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.MyCompanionHomeData;

public class MyCompanionHomeRes extends CommonRes {
	
	private MyCompanionHomeData data;

	public MyCompanionHomeData getData() {
		return data;
	}

	public void setData(MyCompanionHomeData data) {
		this.data = data;
	}
	
}
