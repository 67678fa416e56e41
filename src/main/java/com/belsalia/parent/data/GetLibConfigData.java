/*
 * Holds a response payload whose only content is a list of StoryBankCategories under parents,
 * stored and returned by plain accessors.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.StoryBankCategories;

import java.util.ArrayList;

//返回数据的实体类
public class GetLibConfigData {

	/**
	 * Null until assigned; the getter returns this same list, not a copy.
	 */
	private ArrayList<StoryBankCategories> parents;

	public ArrayList<StoryBankCategories> getParents() {
		return parents;
	}

	public void setParents(ArrayList<StoryBankCategories> parents) {
		this.parents = parents;
	}
}
