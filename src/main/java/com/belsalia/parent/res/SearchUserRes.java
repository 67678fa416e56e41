/*
 * Extends CommonRes with one SearchUserData field, data; the setter stores the given reference and
 * the getter returns it.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.SearchUserData;

public class SearchUserRes extends CommonRes {
	private SearchUserData data;

	public SearchUserData getData() {
		return data;
	}

	public void setData(SearchUserData data) {
		this.data = data;
	}
	
}
