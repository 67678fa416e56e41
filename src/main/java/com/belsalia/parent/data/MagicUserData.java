/*
 * Holds user profile values from a response and offers only getters, so callers can read but not
 * change them through its methods.
 */
package com.belsalia.parent.data;

import java.util.ArrayList;

//返回数据的实体类
public class MagicUserData {

	private int classType;

	private String headBig;

	private int gender;

	/**
	 * getActivedClasses returns this list itself, so edits made by a caller show up in this
	 * object.
	 */
	private ArrayList<Integer> activedClasses;

	private String birthday;

	private String nickName;

	/**
	 * Read through getIsInfoComplete, which keeps the is prefix after get.
	 */
	private boolean isInfoComplete;

	private int allowEditCount;

	private boolean isAllowEdit;

	private int gameClassType;

	public int getClassType() {
		return classType;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getNickName() {
		return nickName;
	}

	public boolean getIsInfoComplete() {
		return isInfoComplete;
	}

	public ArrayList<Integer> getActivedClasses() {
		return activedClasses;
	}

	public int getGameClassType() {
		return gameClassType;
	}
}
