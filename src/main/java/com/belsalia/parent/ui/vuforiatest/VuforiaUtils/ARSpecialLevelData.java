/*
 * Plain holder for one level's number, resource id, AR flag, voice file name and AR animation
 * frame count, all set by the constructor except mChartletName, which it leaves null.
 */
package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

public class ARSpecialLevelData {

	public int mLevel;
	public int mRes;// 资源id
	public boolean isAR;
	public String mChartletName;// 贴图文件名
	public String mVoiceName;// 音效文件名
	public int animCount;//AR动画帧数

	public ARSpecialLevelData(int level, int res, boolean isAR,String voiceName, int count) {
		this.mLevel = level;
		this.mRes = res;
		this.isAR = isAR;
		this.mVoiceName = voiceName;
		this.animCount = count;
	}
}
