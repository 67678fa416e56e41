/*
 * Extends CommonRes with a list of ProfessorFeedWork entries in data; the setter keeps the
 * caller's list itself, so later edits to it show through getData().
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.ProfessorFeedWork;

import java.util.ArrayList;

public class ProfessorFeedbackRes extends CommonRes {
	
	private ArrayList<ProfessorFeedWork> data;

	public ArrayList<ProfessorFeedWork> getData() {
		return data;
	}

	public void setData(ArrayList<ProfessorFeedWork> data) {
		this.data = data;
	}

}
