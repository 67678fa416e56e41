/*
 * Lists share targets, each fixed to an int code from 0 to 4 that getValue returns.
 */
package com.belsalia.parent.constants;

/**
 * 分享方式
 */
public enum ShareTypeConstants {
    Default(0),
    WeiXin(1),
    WeiBo(2),
    QQ(3),
    PengYou(4),
    ;

    private int value;

    private ShareTypeConstants(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
