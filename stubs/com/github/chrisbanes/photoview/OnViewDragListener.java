/*
 * Stand-in for PhotoView's com.github.chrisbanes.photoview.OnViewDragListener (the variant the
 * project uses; no registry serves it). Written from the project's callers.
 */
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {
    /**
     * One drag step, in view pixels.
     */
    void onDrag(float dx, float dy);
}
