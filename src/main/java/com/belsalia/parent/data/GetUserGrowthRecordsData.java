/*
 * Holds a response payload whose only content is a list of GrowRecord entries, stored under the
 * field name games.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.GrowRecord;

import java.util.ArrayList;

//返回数据的实体
public class GetUserGrowthRecordsData {

	private ArrayList<GrowRecord> games;

	public ArrayList<GrowRecord> getGames() {
		return games;
	}

	public void setGames(ArrayList<GrowRecord> games) {
		this.games = games;

	}

}
