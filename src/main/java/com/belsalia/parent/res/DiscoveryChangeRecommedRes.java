/*
 * Extends CommonRes with a list of DiscoveryFriend entries in data; the setter keeps the caller's
 * list itself, so later changes to it show through getData().
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.DiscoveryFriend;

import java.util.ArrayList;

public class DiscoveryChangeRecommedRes extends CommonRes {
	private ArrayList<DiscoveryFriend> data;

	public ArrayList<DiscoveryFriend> getData() {
		return data;
	}

	public void setData(ArrayList<DiscoveryFriend> data) {
		this.data = data;
	}
	
}
