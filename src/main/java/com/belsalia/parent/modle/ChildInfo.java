package com.belsalia.parent.modle;

/**
 * The child's profile: name, photo, birthday, gender (1 boy, 2 girl) and class type (1-3); 0 means
 * not set.
 */
public class ChildInfo {
    private String nickName;
    private String headBig;
    private String birthday;
    private int gender;
    private int classType;
    private boolean allowEdit;    //生日、性别、班级是否可修改

    public String getNickName() {
        return nickName;
    }

    public String getHeadBig() {
        return headBig;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getClassType() {
        return classType;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }
}
