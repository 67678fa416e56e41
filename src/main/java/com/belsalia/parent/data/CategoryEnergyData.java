/*
 * Describes one capability category: its id and name, level, lit state, score and advanced
 * percentages, the Energy items, an unread-comment flag and the course type. GetEnergyData holds
 * these same nine fields. It adds a description, tips, related games, teacher-comment flags and
 * two addresses.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Energy;

import java.util.ArrayList;

public class CategoryEnergyData {
    private int categoryId;
    private String categoryName;
    /**
     * Both percentages are plain ints, and nothing here limits them to 0 through 100, so
     * out-of-range values pass through unchanged.
     */
    private int advancedPersentage;
    private int level;//能力级别
    private boolean isActivated;//是否点亮
    private int scorePersentage;
    private ArrayList<Energy> items;//能力数据
    private boolean hasUnreadComment;
    /**
     * Compared against course codes such as LocalConstants.COMMON. An int field defaults to 0,
     * which equals COMMON, so an unset value cannot be told apart from a common course.
     */
    private int classType; //所属课程类型

    public boolean isHasUnreadComment() {
        return hasUnreadComment;
    }

    public void setHasUnreadComment(boolean hasUnreadComment) {
        this.hasUnreadComment = hasUnreadComment;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getAdvancedPersentage() {
        return advancedPersentage;
    }

    public void setAdvancedPersentage(int advancedPersentage) {
        this.advancedPersentage = advancedPersentage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScorePersentage() {
        return scorePersentage;
    }

    public void setScorePersentage(int scorePersentage) {
        this.scorePersentage = scorePersentage;
    }

    public ArrayList<Energy> getItems() {
        return items;
    }

    public void setItems(ArrayList<Energy> items) {
        this.items = items;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }
}
