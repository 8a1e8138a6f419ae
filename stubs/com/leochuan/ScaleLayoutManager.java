/*
 * Stand-in for com.leochuan.ScaleLayoutManager (ViewPagerLayoutManager; no registry serves it
 * here), written from the project's callers.
 */
package com.leochuan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal strip on LinearLayoutManager: the first and last items can reach the centre, a
 * fling settles with the nearest item centred, and side items shrink towards minScale with their
 * distance from the centre. Looping is not done: setInfinite only keeps the flag, and positions
 * stay 0..n-1.
 */
public class ScaleLayoutManager extends LinearLayoutManager {
    private final int itemSpace;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView.ItemDecoration spaceDecoration;
    private float minScale = 0.8f;
    private boolean infinite;
    /**
     * Extra start and end padding that lets the first and last item sit in the centre.
     */
    private int centreInset;

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        this.itemSpace = itemSpace;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        requestLayout();
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * The adapter position of the item whose centre is nearest the strip's centre.
     */
    public int getCurrentPosition() {
        int centre = getWidth() / 2;
        int position = 0;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childCentre(child) - centre);
            if (distance < nearest) {
                nearest = distance;
                position = getPosition(child);
            }
        }
        return position;
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft() + centreInset;
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + centreInset;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaches a snap helper itself when the list has none; with the library the caller
        // attaches one, such as its CenterSnapHelper.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        if (itemSpace > 0 && spaceDecoration == null) {
            spaceDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = itemSpace / 2;
                    outRect.right = itemSpace - itemSpace / 2;
                }
            };
            view.addItemDecoration(spaceDecoration);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (spaceDecoration != null) {
            view.removeItemDecoration(spaceDecoration);
            spaceDecoration = null;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() > 0 && !state.isPreLayout()) {
            // Items are taken to share one width: the first one's decides the inset.
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            int space = getWidth() - super.getPaddingLeft() - super.getPaddingRight();
            centreInset = Math.max(0, (space - getDecoratedMeasuredWidth(first)) / 2);
            recycler.recycleView(first);
        }
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private int childCentre(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
    }

    private void scaleChildren() {
        int centre = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = Math.max(1, getDecoratedMeasuredWidth(child));
            float fraction = Math.min(1f, Math.abs(childCentre(child) - centre) / (float) width);
            float scale = 1f - (1f - minScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
