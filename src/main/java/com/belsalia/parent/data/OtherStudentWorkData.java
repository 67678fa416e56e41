/*
 * Holds one batch of OtherStudentWork entries together with an int page index; the two live in
 * separate fields and nothing checks that they match.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.OtherStudentWork;

import java.util.ArrayList;

//返回数据的实体类
public class OtherStudentWorkData {

	/**
	 * Defaults to zero until setPageIndex assigns it.
	 */
	private int pageIndex;

	private ArrayList<OtherStudentWork> userWorks;

	public ArrayList<OtherStudentWork> getUserWorks() {
		return userWorks;
	}

	public void setUserWorks(ArrayList<OtherStudentWork> userWorks) {
		this.userWorks = userWorks;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
