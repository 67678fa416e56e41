/*
 * Describes an award's claim state: title and prize text, award kind, whether the token was taken,
 * whether a mailing address was given, and the AwardAddressInfo itself.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.AwardAddressInfo;

public class GetAwardAddressInfoData {
    private String title;
    private String awards;//奖品
    /**
     * Uses the codes that LocalConstants names AWARD_TYPE_SELF (1) and AWARD_TYPE_GROUP (2). An
     * unset value reads 0, which matches neither.
     */
    private int awardType;//奖品类型1：仅自己获得 2：邀请朋友获得
    private boolean isToken;//是否领过Token
    private boolean hasAddress;//是否填写过邮寄地址
    private AwardAddressInfo addressInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public boolean isToken() {
        return isToken;
    }

    /**
     * The setter is named setToken rather than setIsToken and pairs with isToken() for the field
     * isToken.
     */
    public void setToken(boolean token) {
        isToken = token;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public AwardAddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AwardAddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }
}
