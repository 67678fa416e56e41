/*
 * Describes one capability category in detail. It holds the same nine fields as
 * CategoryEnergyData. It adds a description, tips, related top games, two teacher-comment flags,
 * and a download and native jump address pair. The two address fields have getters only; every
 * other field has both a getter and a setter.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.CommonToy;
import com.belsalia.parent.modle.Energy;

import java.util.ArrayList;

public class GetEnergyData {

    private int categoryId;
    private int level;//能力级别
    private boolean isActivated;//是否点亮
    private boolean hasUnreadComment;

    private String categoryName; //能力名称
    private String categoryDescipt; //能力描述
    private String categoryTips; //能力小贴士

    private ArrayList<Energy> items;//能力数据
    /**
     * Both percentages are plain ints, and nothing here keeps them within 0 to 100.
     */
    private int scorePersentage;
    private int advancedPersentage;
    /**
     * Holds CommonToy entries and is returned as the stored list, so changes made through
     * getTopGames reach this object. It is null until set.
     */
    private ArrayList<CommonToy> topGames;  // 地宫相关的 能力游戏
    /**
     * An int field defaults to 0, the same value as LocalConstants.COMMON, so an unset course type
     * reads as a common course.
     */
    private int classType;  //课程类型

    /**
     * hasTeacherMsg and hasNewTeacherMsg are set independently. Nothing here makes a new message
     * imply that a message exists.
     */
    private boolean hasTeacherMsg;          //是否有老师评语
    private boolean hasNewTeacherMsg;       //是否有新的老师评语

    /**
     * 长、短链
     */
    private  String downUrl;                //唤醒页下载网址
    /**
     * downUrl and nativeUrl have no setters, so on an instance built with new both stay null.
     */
    private String nativeUrl;               //跳转原生


    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public boolean isHasUnreadComment() {
        return hasUnreadComment;
    }

    public void setHasUnreadComment(boolean hasUnreadComment) {
        this.hasUnreadComment = hasUnreadComment;
    }

    public String getCategoryDescipt() {
        return categoryDescipt;
    }

    public void setCategoryDescipt(String categoryDescipt) {
        this.categoryDescipt = categoryDescipt;
    }

    public String getCategoryTips() {
        return categoryTips;
    }

    public void setCategoryTips(String categoryTips) {
        this.categoryTips = categoryTips;
    }

    public ArrayList<Energy> getItems() {
        return items;
    }

    public void setItems(ArrayList<Energy> items) {
        this.items = items;
    }

    public int getScorePersentage() {
        return scorePersentage;
    }

    public void setScorePersentage(int scorePersentage) {
        this.scorePersentage = scorePersentage;
    }

    public int getAdvancedPersentage() {
        return advancedPersentage;
    }

    public void setAdvancedPersentage(int advancedPersentage) {
        this.advancedPersentage = advancedPersentage;
    }

    public ArrayList<CommonToy> getTopGames() {
        return topGames;
    }

    /**
     * The argument is named games but is stored as topGames by reference, not copied.
     */
    public void setTopGames(ArrayList<CommonToy> games) {
        this.topGames = games;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public boolean isHasTeacherMsg() {
        return hasTeacherMsg;
    }

    public void setHasTeacherMsg(boolean hasTeacherMsg) {
        this.hasTeacherMsg = hasTeacherMsg;
    }

    public boolean isHasNewTeacherMsg() {
        return hasNewTeacherMsg;
    }

    public void setHasNewTeacherMsg(boolean hasNewTeacherMsg) {
        this.hasNewTeacherMsg = hasNewTeacherMsg;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }
}
