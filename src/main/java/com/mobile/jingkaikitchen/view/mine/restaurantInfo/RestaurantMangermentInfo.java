/*
 * Plain data holder for one business-scope option: its name, number and selected flag. Until set,
 * number is 0, select is false and name is null.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

/**
 * 经营内容(经营范围)的一项: 名称、编号、是否选中
 */
public class RestaurantMangermentInfo {

    private String name;
    private int number;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
