/*
 * Stand-in for com.leochuan.ScrollHelper (ViewPagerLayoutManager; no registry serves it here),
 * written from the project's callers.
 */
package com.leochuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {

    /**
     * Smooth-scrolls a horizontal list so the given item view ends in its centre.
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        // This works with any layout manager and scrolls only along x, from the view's bounds; the
        // library's helper does nothing unless the list uses its own layout managers, and it
        // scrolls vertically for vertical ones.
        int targetCentre = (targetView.getLeft() + targetView.getRight()) / 2;
        recyclerView.smoothScrollBy(targetCentre - recyclerView.getWidth() / 2, 0);
    }
}
