/*
 * Carries the top-of-page reply: a total growth value, an ordering number, per-item new flags and
 * the TodayRecViewItem list. grouthTotal and orderBy repeat fields of GetGrouthInfoData.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.TodayRecViewItem;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   :  获取Top 数据（成长值、头条推荐文章、关联课程列表数据）
 * </pre>
 */
public class GetCurrentTopData {
    private int grouthTotal;
    private int orderBy;
    /**
     * Boxed Booleans may be null, and unboxing a null element into a boolean throws
     * NullPointerException. Nothing here ties this list's length to items.
     */
    private ArrayList<Boolean> hasNew;
    private ArrayList<TodayRecViewItem> items;

    public int getGrouthTotal() {
        return grouthTotal;
    }

    public void setGrouthTotal(int grouthTotal) {
        this.grouthTotal = grouthTotal;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public ArrayList<Boolean> getHasNew() {
        return hasNew;
    }

    public void setHasNew(ArrayList<Boolean> hasNew) {
        this.hasNew = hasNew;
    }

    public ArrayList<TodayRecViewItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TodayRecViewItem> items) {
        this.items = items;
    }
}
