/*
 * Extends CommonRes with one OtherStudentWorkData field, data; the setter stores the given
 * reference and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.OtherStudentWorkData;

public class OtherStudentWordRes extends CommonRes {
	
	private OtherStudentWorkData data;

	public OtherStudentWorkData getData() {
		return data;
	}

	public void setData(OtherStudentWorkData data) {
		this.data = data;
	}

	
}
