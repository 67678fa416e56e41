/*
 * Extends CommonRes with one ChildInfo field, data, kept and returned as the same reference.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.ChildInfo;

public class GetChildInfoRes extends CommonRes {
	private ChildInfo data;

	public ChildInfo getData() {
		return data;
	}

	public void setData(ChildInfo data) {
		this.data = data;
	}
	
}
