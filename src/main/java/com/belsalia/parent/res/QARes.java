/*
 * Extends CommonRes with one QAData field, data, stored and returned as the same reference.
 */
package com.belsalia.parent.res;

import com.belsalia.parent.data.QAData;

public class QARes extends CommonRes {
	private QAData data;

	public QAData getData() {
		return data;
	}

	public void setData(QAData data) {
		this.data = data;
	}
	
	

}
