/*
 * Stand-in for PhotoView's com.github.chrisbanes.photoview.OnPhotoTapListener (the variant the
 * project uses; no registry serves it). Written from the project's callers.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * A single tap on the image; x and y are fractions (0..1) of the image's width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
