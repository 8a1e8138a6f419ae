/*
 * Stand-in for PhotoView's com.github.chrisbanes.photoview.OnScaleChangedListener (the variant
 * the project uses; no registry serves it). Written from the project's callers.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    /**
     * One zoom step by a pinch or a double tap: the factor applied and its focal point in view
     * pixels.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
