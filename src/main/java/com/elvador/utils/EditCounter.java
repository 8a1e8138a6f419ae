/*
 * Keeps two consumable counters, buckets and tips, in shared preferences through PrefsUtils, and
 * groups PathItems by category for callers. A counter that was never stored reads as 2 buckets or
 * 1 tip. Each add or consume reads the current value and writes a new one in a separate step.
 */
package com.elvador.utils;

import android.content.Context;

import com.elvador.svg.PathItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditCounter {
    private Context context;

    public EditCounter(Context context) {
        this.context = context;

    }

    public void addBuckets(int count) {
        // This default of 2 must match the one in consumeBucket and getBucketCount, so the first
        // add, consume and read all start from the same base.
        int currentCount = (int) PrefsUtils.getPref(context, "edit_bucket_count", 2);
        PrefsUtils.putPref(context, "edit_bucket_count", currentCount + count);
    }

    public void addTips(int count) {
        int currentCount = getTipCount();
        PrefsUtils.putPref(context, "edit_tip_count", currentCount + count);
    }

    /**
     * Makes one list per distinct category, in order of first appearance, with items kept in input
     * order. For example, categories A, B, A give {A: [first, third], B: [second]}. A null
     * category becomes its own key, since LinkedHashMap accepts null keys.
     */
    public LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> groupByCategory(ArrayList<PathItem> pathItems) {

        LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> map = new LinkedHashMap<>();
        for (PathItem item: pathItems) {
            CopyOnWriteArrayList<PathItem> rgItems = map.get(item.getCategory());
            if (rgItems != null) {
                rgItems.add(item);
            } else {
                rgItems = new CopyOnWriteArrayList<>();
                rgItems.add(item);
                map.put(item.getCategory(), rgItems);
            }
        }
        return map;
    }

    /**
     * Groups the same way for a copy-on-write input. The loop walks a snapshot, so items added to
     * pathItems during the loop are not grouped.
     */
    public LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> groupByCategoryConcurrent(CopyOnWriteArrayList<PathItem> pathItems) {

        LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> map = new LinkedHashMap<>();
        for (PathItem item: pathItems) {
            CopyOnWriteArrayList<PathItem> rgItems = map.get(item.getCategory());
            if (rgItems != null) {
                rgItems.add(item);
            } else {
                rgItems = new CopyOnWriteArrayList<>();
                rgItems.add(item);
                map.put(item.getCategory(), rgItems);
            }
        }
        return map;
    }

    /**
     * When the stored count is zero or less, it is left unchanged and false is returned. Otherwise
     * one less is stored and true is returned; consumeTip follows the same rule.
     */
    public boolean consumeBucket() {
        int currentCount = (int) PrefsUtils.getPref(context, "edit_bucket_count", 2);
        if (currentCount > 0) {
            PrefsUtils.putPref(context, "edit_bucket_count", currentCount - 1);
            return true;
        }
        return false;
    }

    public boolean consumeTip() {
        int currentCount = getTipCount();
        if (currentCount > 0) {
            PrefsUtils.putPref(context, "edit_tip_count", currentCount - 1);
            return true;
        }
        return false;
    }


    public int getBucketCount() {
        return (int) PrefsUtils.getPref(context, "edit_bucket_count", 2);
    }

    public int getTipCount() {
        return (int) PrefsUtils.getPref(context, "edit_tip_count", 1);
    }
}
