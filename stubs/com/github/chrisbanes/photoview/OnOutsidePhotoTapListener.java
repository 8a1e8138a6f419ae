/*
 * Stand-in for PhotoView's com.github.chrisbanes.photoview.OnOutsidePhotoTapListener, in the
 * variant the project uses, which also reports where the tap fell (no registry serves it).
 * Written from the project's callers.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    /**
     * A single tap beside the image; x and y are fractions of the image's width and height, so at
     * least one lies outside 0..1.
     */
    void onOutsidePhotoTap(ImageView imageView, float x, float y);
}
