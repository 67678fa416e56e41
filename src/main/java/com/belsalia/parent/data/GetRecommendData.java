/*
 * Holds a response payload whose only content is a list of Companion entries under interestUsers,
 * kept behind a plain getter and setter.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Companion;

import java.util.ArrayList;

//返回数据的实体
public class GetRecommendData {

	private ArrayList<Companion> interestUsers;

	public ArrayList<Companion> getInterestUsers() {
		return interestUsers;
	}

	public void setInterestUsers(ArrayList<Companion> interestUsers) {
		this.interestUsers = interestUsers;
	}
}
