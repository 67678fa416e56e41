/*
 * Carries the reply for adding a member: a Companion plus a flag. Check the flag before relying on
 * getUser.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Companion;

/**
 * 新增成员数据
 */
public class AddCompanionData {

    private boolean hasData;//如果为false，说明所有字段都为空
    private Companion user;//用户信息

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public Companion getUser() {
        return user;
    }

    public void setUser(Companion user) {
        this.user = user;
    }
}
