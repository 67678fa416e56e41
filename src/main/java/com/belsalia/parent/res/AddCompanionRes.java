/*
 * Extends CommonRes with one AddCompanionData field, data, which the getter returns and the setter
 * replaces.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.AddCompanionData;

public class AddCompanionRes extends CommonRes {
	private AddCompanionData data;

	public AddCompanionData getData() {
		return data;
	}

	public void setData(AddCompanionData data) {
		this.data = data;
	}
	
}
