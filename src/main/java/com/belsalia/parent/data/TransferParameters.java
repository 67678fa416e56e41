/*
 * Every field is public and uninitialised, so strings start null, entryType zero and isVertical
 * false.
 */
package com.belsalia.parent.data;

/**
 * 存放跳转页面的必备参数的实体类
 */

public class TransferParameters {
    public String downUrl;
    public int entryType;
    public String gameId;
    public boolean isVertical;
    public String linkUrl;

    public String path;
    public String rqUrl;
    public String version;
}
