/*
 * Groups three independent Companion lists from one response, each with a plain getter and setter
 * and no link between them.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Companion;

import java.util.ArrayList;

//返回数据的实体
public class MyCompanionHomeData {

	private ArrayList<Companion> myFriends;

	private ArrayList<Companion> appliedUsers;

	private ArrayList<Companion> interestUsers;

	/**
	 * Each getter hands back the stored list itself rather than a copy, and gives null until that
	 * list has been assigned.
	 */
	public ArrayList<Companion> getMyFriends() {
		return myFriends;
	}

	public void setMyFriends(ArrayList<Companion> myFriends) {
		this.myFriends = myFriends;
	}

	public ArrayList<Companion> getAppliedUsers() {
		return appliedUsers;
	}

	public void setAppliedUsers(ArrayList<Companion> appliedUsers) {
		this.appliedUsers = appliedUsers;
	}

	public ArrayList<Companion> getInterestUsers() {
		return interestUsers;
	}

	public void setInterestUsers(ArrayList<Companion> interestUsers) {
		this.interestUsers = interestUsers;
	}

}
