/*
 * Options that control how a web page is opened: the open mode, the screen orientation and whether
 * a top bar is shown, each taken from the int constants declared here. The no-argument constructor
 * keeps the field defaults, while the three-argument constructor and the setters overwrite them
 * with the values passed.
 */
package com.belsalia.parent.modle;

/**
 * WebActivity的打开控制
 */
public class WebOpenOption {
    public static final int OPENTYPE_OUT = 1;                   //默认浏览器打开
    public static final int OPENTYPE_NEW = 2;                   //Webview打开，新页面
    public static final int OPENTYPE_LOCAL = 3;                 //Webview打开，本页面

    public static final int BARTYPE_TRUE = 1;                   //显示蓝色topbar，并可拨打电话
    public static final int BARTYPE_FALSE = 0;                  //不显示蓝色topbar

    public static final int SCREENTYPE_LANDSCAPE = 1;           //横屏展示
    public static final int SCREENTYPE_PORTRAIT = 2;            //竖屏展示

    /**
     * The defaults are OPENTYPE_LOCAL (3), SCREENTYPE_PORTRAIT (2) and BARTYPE_FALSE (0).
     */
    private int openType = OPENTYPE_LOCAL;
    private int screenType = SCREENTYPE_PORTRAIT;
    private int barType = BARTYPE_FALSE;

    public WebOpenOption() {

    }

    /**
     * Arguments come in the order open, screen, bar and are stored without any check that they
     * match a constant.
     */
    public WebOpenOption(int open, int screen, int bar) {
        this.openType = open;
        this.screenType = screen;
        this.barType = bar;
    }

    public int getBarType() {
        return barType;
    }

    public void setBarType(int barType) {
        this.barType = barType;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }
}
