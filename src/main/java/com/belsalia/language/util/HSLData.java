/*
 * Holds per-class configuration for a sequence of numbered levels: the constructor picks the
 * small, middle or big tables, which record which levels need a recording, take another layout,
 * end a theme or trigger a resource check, plus each level's marker position. Lookups scan these
 * arrays for a level number. CLASSPATH, HSL_KEY and PATH_NAME_RECORD are static and overwritten by
 * every construction, and the key is handed to RPCClient, so the most recently built instance sets
 * the folder and key that other classes, such as the downloader, read.
 */
package com.belsalia.language.util;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.server.RPCClient;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;

public class HSLData{

	public static final int LAYOUT1 = 1;//点击触发某个步骤动作
	/**
	 * The layout codes are distinct bits, 1, 16 and 256, and getLayoutType returns exactly one of
	 * them.
	 */
	public static final int LAYOUT2 = 1<<4;
	public static final int LAYOUT3 = 1<<8;//拖动或并圈触发某个步骤动作
	
	/** 关卡类型：小班、中班、大班*/
	public int mClassType;
	/** 关卡音资源文件夹*/
	public static String CLASSPATH;
	/** 服务器秘钥*/
	public static String HSL_KEY;
	
	/**
	 * Points at child_name.m4a in the current user's record folder; rebuilt on each construction.
	 */
	public static String PATH_NAME_RECORD;
	
	/**
	 * Each row is an x,y pair of fractions between 0 and 1, row i belonging to level i+1 per the
	 * row markers.
	 */
	public double[][] mLevelPositions;
	/**某一关上传*/
	public String mSubmitLevel;
	/** 需要录音的关卡集合*/
	public int[] recordLevelArray;
	/** 需要提交录音的关卡编号和其后面对应的录音编号*/
	public int[][]  submitLevelVoiceLayout;
	/** 每一关的星星数*/
	public int[][]  levelScore;
	/** 主题结束音关卡*/
	public int[]  backLevel;
	/** 每个关卡的故事数*/
	public int[]  storyNumArray;
	/** 除了设定的布局外其它关卡点击或拖动的布局*/
	public int[]  layoutArray;
	/** 检测是否需要更新资源包*/
	public int[]  checkResourcePackage;
	/** 主题起始关卡编号*/
	public int[]  chapterNode;
	
	public HSLData(int classType) {
		mClassType = classType;
		// A code matching no case leaves every array null and keeps whatever CLASSPATH an earlier
		// instance set.
		switch (mClassType) {
		case LocalConstants.SMALL_CODE:
			setSmall();
			break;
		case LocalConstants.MIDDLE_CODE:
			setMiddle();
			break;
		case LocalConstants.BIG_CODE:
			setBig();
			break;
		}
		// Built after the switch because it needs the CLASSPATH just assigned.
		PATH_NAME_RECORD = BelsaliaApplication.BELSALIA_RECORD+HSLData.CLASSPATH+BelsaliaApplication.mUserId+"/child_name.m4a";
	}
	/** 
	 * 是否需要录音
	 * @param idx 关卡编号
	 * @return 
	 * */
	public boolean isNeedRecord(int idx) {
		return count(recordLevelArray, idx);
	}
	/** 
	 * 检测关卡布局
	 * @param idx 关卡编号
	 * @return 
	 * */
	public int getLayoutType(int idx) {
		if(mClassType == LocalConstants.BIG_CODE) {
			// For the big class, levels 6, 7 and 28 return LAYOUT3 before layoutArray is checked.
			if(idx==6 || idx==7 || idx==28) {
				return LAYOUT3;
			}
		}
		// Example: in the small class level 14 is in layoutArray and gets LAYOUT2 (16), while
		// level 2 falls through to LAYOUT1 (1).
		if(count(layoutArray, idx)) {
			return LAYOUT2;
		}
		return LAYOUT1;
	}
	/** 
	 * 是否是主题结束音关卡
	 * @param idx 关卡编号
	 * @return 
	 * */
	public boolean isThemeEndLevel(int idx) {
		return count(backLevel, idx);
	}
	/** 
	 * 检测is是否需要更新资源包
	 * @param idx 关卡编号
	 * @return 
	 * */
	public boolean isCheckResourceLevel(int idx) {
		return count(checkResourcePackage, idx);
	}
	/** 
	 * array中是否包含idx
	 * @param idx 关卡编号
	 * @return 包含返回真，不包含返回假
	 * */
	private boolean count(int[] array, int idx) {
		// Linear scan; an empty array always gives false, so the small class, whose
		// checkResourcePackage is empty, never reports a resource-check level.
		for (int i = 0; i < array.length; i++) {
			if(idx == array[i]) {
				return true;
			}
		}
		return false;
	}
	/** 
	 * @param idx 关卡编号
	 * @return 第idx个关卡是属于哪个主题
	 * */
	public int whichTheme(int idx) {
		// Bounds are inclusive at the top: with the small nodes {1,8,18,28}, level 8 is theme 1,
		// level 9 theme 2 and level 28 theme 3, and any level outside 1 to 28 also returns 1.
		int theme = 1;
		if(chapterNode[0]<= idx && idx <= chapterNode[1]) {
			theme = 1;
		} else if(chapterNode[1]< idx && idx <= chapterNode[2]) {
			theme = 2;
		} else if(chapterNode[2]< idx && idx <= chapterNode[3]) {
			theme = 3;
		}
		return theme;
	}
	/** 小班*/
	private void setSmall() {
		CLASSPATH = "/heisenlin/small/";
		HSL_KEY = "YOUR_SMALL_CLASS_APP_KEY";
		// Each construction passes this class's key to RPCClient.setAppKey.
		RPCClient.setAppKey(HSL_KEY);
		mSubmitLevel = "1-5,2-15,2-18";
		
		storyNumArray = new int[] {0,1,2,1,1,1,1,3,1,1,2,2,1,1,1,1,1,2,4,2,2,2,2,1,1,2,2,2,1};
		recordLevelArray = new int[]{4,5,6,8,10,11,12,15,16,18,20,23,24,26};
		layoutArray = new int[] {1,14,17,19,21,22,25,27};
		chapterNode = new int[] {1,8,18,28};
		// In the small class the theme-end levels equal the three upper bounds of chapterNode; the
		// middle and big classes list only the first one.
		backLevel = new int[] {8,18,28};
		checkResourcePackage = new int[] {};
		// Four rows; in every class each nonzero entry also appears in recordLevelArray, and the
		// middle class uses 0 as the first entry of two rows.
		submitLevelVoiceLayout = new int[][]{{8,10,26},{},{6,16,20},{4,12,23}};
		// Rows differ in length and many are empty, so code reading a row cannot assume it has any
		// entries.
		levelScore = new int[][]{ {2,1,0},  {1,0},    {1,0},    {},   {},      {},   {1,0}, {},   {1,0},  {},{},{},    {1,0},   {2,1,0}, {},  {},      {2,1,0}, {},  {1,0,0}, {}, {2,1,0},  {2,1,0}, {}, {},      {2,1,0},  {}, {2,1,0}, {1,0} };
		mLevelPositions = new double[][] {//关卡中最后一个星的属性和他的位置
				  {0.0231, 0.68 }, //1
				{0.07468 ,0.48194},
				{0.08204, 0.202777},
				  {0.1434, 0.10138},
				  {0.21388, 0.18055},
				  {0.18934, 0.38472},  //6
				  {0.148667, 0.5444},
				  {0.18513, 0.71805},
				  {0.24228, 0.70972},
				  {0.29347,	0.5694},
				 {0.30645, 0.31805}, //11
				 {0.34151, 0.14583},
				 {0.40497, 0.175},
				  {0.44214, 0.40416},
				   {0.45196, 0.70277},
				   { 0.51788, 0.74166}, //16
				   {0.54277, 0.50555},
				   { 0.52349, 0.24027},
				  {0.56591, 0.0875},
				   {0.64235, 0.11805},
				   {0.67706, 0.31805}, //21
				   { 0.64551, 0.59333},
				    {0.69565, 0.76666},
				    { 0.76472, 0.76805},
				    {0.82082, 0.69861},
				    {0.80014, 0.46805}, //26
				    {0.76998, 0.25833},
				   { 0.82468, 0.15138},
				    {0.88639, 0.18194} //29
		};
	}
	/** 中班*/
	private void setMiddle() {
		CLASSPATH = "/heisenlin/middle/";
		HSL_KEY = "YOUR_MIDDLE_CLASS_APP_KEY";
		RPCClient.setAppKey(HSL_KEY);
		mSubmitLevel = "1-3,2-9";
		
		storyNumArray =   new int[]{0,1,3,1,1,1,1,2,1,3,1,1,1,1,1,1,2,1,1,2,2,1,1,1,1,3,1,1,1};
		recordLevelArray = new int[]{3,4,5,9,10,12,14,17,18,19,22,23,27,28};
		layoutArray =      new int[]{1,8,16};
		chapterNode =      new int[]{1,8,18,28};
		backLevel =        new int[]{8};
		// Level 18 equals chapterNode[2], the last level of theme 2 by whichTheme.
		checkResourcePackage = new int[]{18};
		submitLevelVoiceLayout = new int[][]{{5,14,19},{0,12,22},{4,17,27},{0,18,28}};
		levelScore = new int[][]{
				{2,1,0},
				{1,0},
				{},
				{},
				{},
				{1,0},
				{0,1},
				{2,1,0},
				{},
				{},
				{0,1},
				{},
				{1,0},
				{},
				{0,1},
				{2,1,0},
				{},
				{},
				{},
				{1,0},
				{1,0},
				{},
				{},
				{1,0},
				{0,1},
				{1,0},
				{},
				{}
		};
		mLevelPositions = new double[][] {//关卡中最后一个星的属性和他的位置
				{0.0231, 0.68 }, //1
				{0.07468 ,0.48194},
				{0.08204, 0.202777},
				{0.1434, 0.10138},
				{0.21388, 0.18055},
				{0.18934, 0.38472},  //6
				{0.148667, 0.5444},
				{0.18513, 0.71805},
				{0.24228, 0.70972},
				{0.29347,	0.5694},
				{0.30645, 0.31805}, //11
				{0.34151, 0.14583},
				{0.40497, 0.175},
				{0.44214, 0.40416},
				{0.45196, 0.70277},
				{ 0.51788, 0.74166}, //16
				{0.54277, 0.50555},
				{ 0.52349, 0.24027},
				{0.56591, 0.0875},
				{0.64235, 0.11805},
				{0.67706, 0.31805}, //21
				{ 0.64551, 0.59333},
				{0.69565, 0.76666},
				{ 0.76472, 0.76805},
				{0.82082, 0.69861},
				{0.80014, 0.46805}, //26
				{0.76998, 0.25833},
				{ 0.82468, 0.15138},
				{0.88639, 0.18194} //29 
		};
	}
	/** 大班*/
	private void setBig() {
		CLASSPATH = "/heisenlin/big/";
		HSL_KEY = "YOUR_BIG_CLASS_APP_KEY";
		RPCClient.setAppKey(HSL_KEY);
		mSubmitLevel = "2-16,2-19";
		
		// The big class runs to level 34 in chapterNode and has 35 position rows, more than the 29
		// of the other classes.
		storyNumArray = new int[] {0,1,3,1,1,1,1,1,1,1,1,2,1,1,1,1,1,1,1,2,2,1,2,1,1,1,2,1,2,1,2,2,1,1,1};
		recordLevelArray = new int[]{3,4,5,10,11,12,15,16,17,18,19,20,21,22,23,26,27,29,31,32,33};
		layoutArray = new int[] {2,25,30};
		chapterNode = new int[] {1,9,21,34};
		backLevel = new int[] {9};
		// As in the middle class, the resource-check level equals chapterNode[2], here 21.
		checkResourcePackage = new int[] {21};
		submitLevelVoiceLayout = new int[][]{{5,10,26},{3,17,23},{4,20,31},{15,18,22}};
		levelScore = new int[][]{
				{1,0},{2,1,0},{},
				{},{},{0,1,0,2},
				{0,0,1,2},{0,1},{0,1},
				{},{},{},
				{0,1},{0,1},{},
				{},{},{},
				{},{},{},
				{},{},
				{0,1},{0,1,2},{},
				{},{0,0,1,2},{},
				{0,0,1},{},{},
				{},{0,1}
		};
		mLevelPositions = new double[][]  {//关卡中最后一个星的属性和他的位置
				{0.023569, 0.686667},//1
				{0.065657, 0.564},
				{0.076768, 0.350667},
				{0.090236, 0.157333},
				{0.140404, 0.102667},
				{0.191919, 0.126667},//6
				{0.218855, 0.273333},
				{0.180471, 0.409333},
				{0.146801, 0.566667},
				{0.177104, 0.710667},
				{0.231313, 0.72},//11
				{0.285185, 0.64},
				{0.304714, 0.429333},
				{0.319192, 0.226667},
				{0.36936, 0.134667},
				{0.423569, 0.224},//16
				{0.444444, 0.436},
				{0.449495, 0.682667},
				{0.500673, 0.76},
				{0.542088, 0.625333},
				{0.535354, 0.42},//21
				{0.523569, 0.205333},
				{0.574074, 0.090667},
				{0.638047, 0.118667},
				{0.679798, 0.273333},
				{0.660269, 0.484},//26
				{0.652189, 0.702667},
				{0.709091, 0.777333},
				{0.76835, 0.773333},
				{0.827609, 0.688},
				{0.807407, 0.5},//31
				{0.769697, 0.326667},
				{0.804714, 0.157333},
				{0.863973, 0.156},
				{0.912795, 0.273333}
		};
	}
	/**
	 * 分享图片资源
	 * @param idx 关卡编号
	 * @return 
	 * */
	public static int whichShareIco(int idx) {
		// Static and independent of class type: the cases are the middle class's recording levels
		// except 19, which, like any unlisted number, gets share_record_19_2.
		switch (idx) {
			case 3:
				return R.drawable.share_record_3_2;
			case 4:
				return R.drawable.share_record_4_2;
			case 5:
				return R.drawable.share_record_5_2;
			case 9:
				return R.drawable.share_record_9_2;
			case 10:
				return R.drawable.share_record_10_2;
			case 12:
				return R.drawable.share_record_12_2;
			case 14:
				return R.drawable.share_record_14_2;
			case 17:
				return R.drawable.share_record_17_2;
			case 18:
				return R.drawable.share_record_18_2;
			case 22:
				return R.drawable.share_record_22_2;
			case 23:
				return R.drawable.share_record_23_2;
			case 27:
				return R.drawable.share_record_27_2;
			case 28:
				return R.drawable.share_record_28_2;
		}
		return R.drawable.share_record_19_2;
	}
}
