/*
 * Bundles a result flag, one ProfessorFeed expert, a list of EndArt works, a praise flag and a
 * record id from one response, each with a plain getter and setter.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.EndArt;
import com.belsalia.parent.modle.ProfessorFeed;

import java.util.ArrayList;

//返回数据的实体类
public class ProfessorFeedWork {

	private boolean hasResult;

	private ProfessorFeed expert;

	private ArrayList<EndArt> works;

	private boolean isPraise;

	private String recordId;

	/**
	 * The getter name isHasResult wraps the hasResult field; the boolean defaults to false.
	 */
	public boolean isHasResult() {
		return hasResult;
	}

	public void setHasResult(boolean hasResult) {
		this.hasResult = hasResult;
	}

	public ProfessorFeed getExpert() {
		return expert;
	}

	public void setExpert(ProfessorFeed expert) {
		this.expert = expert;
	}

	public ArrayList<EndArt> getWorks() {
		return works;
	}

	public void setWorks(ArrayList<EndArt> works) {
		this.works = works;
	}

	/**
	 * Here the getter shares the field's name isPraise, while the setter is setIsPraise.
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

}
