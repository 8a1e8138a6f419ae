/*
 * One row in a sorted daily list: a row built from an ItemInfo wraps that item, while a row built
 * from a date is a title, or an ad when that date is -1.
 */
package com.elvador.bean;

public class DailySortItem {
    private ItemInfo dailyItem;
    private long date;

    public DailySortItem(ItemInfo dailyItem) {
        this.dailyItem = dailyItem;
    }

    public ItemInfo getDailyItem() {
        return dailyItem;
    }

    public long getDate() {
        return date;
    }

    public boolean isAd(){
        return date == -1;
    }

    public boolean isTitle(){
        return dailyItem == null && date != -1;
    }

    public DailySortItem(long date) {
        this.date = date;
    }
}
