/*
 * Extends CommonRes with a list of UnSendProfessorArts entries in data; the setter keeps the
 * caller's list itself, so later edits to it show through getData().
 */
package com.belsalia.parent.res;

import com.belsalia.parent.modle.UnSendProfessorArts;

import java.util.ArrayList;

public class UnSendWorkRes extends CommonRes {

	private ArrayList<UnSendProfessorArts> data;

	public ArrayList<UnSendProfessorArts> getData() {
		return data;
	}

	public void setData(ArrayList<UnSendProfessorArts> data) {
		this.data = data;
	}

}
