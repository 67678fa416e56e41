/*
 * Extends CommonRes with one GetRecommendData field, data; the setter stores the given reference
 * and the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.GetRecommendData;

public class GetCompanionRecommendRes extends CommonRes {
	private GetRecommendData data;

	public GetRecommendData getData() {
		return data;
	}

	public void setData(GetRecommendData data) {
		this.data = data;
	}
	
}
