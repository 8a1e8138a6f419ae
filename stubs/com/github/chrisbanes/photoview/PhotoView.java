/*
 * Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoView, in the variant the project
 * uses (extra listener arguments and zoom helpers; no registry serves it). Written from the
 * project's callers: an ImageView shown through a matrix that taps, double taps, pinches and
 * drags zoom and pan (see PhotoViewAttacher).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
        // setScaleType itself is not overridden in this stub, so a later call replaces MATRIX and
        // zoom and pan stop showing, whereas the public PhotoView passes the type on to its
        // attacher.
        super.setScaleType(ScaleType.MATRIX);
        attacher.update();
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also reached from the super constructor, before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The public attacher receives touches as the view's OnTouchListener rather than through
        // an onTouchEvent override like this one.
        return attacher.onTouch(event);
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        attacher.setScaleLevels(minimumScale, mediumScale, maximumScale);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        attacher.setOnOutsidePhotoTapListener(listener);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        attacher.setOnScaleChangeListener(listener);
    }

    public void setOnDragChangeListener(OnViewDragListener listener) {
        attacher.setOnDragChangeListener(listener);
    }

    /**
     * Zoom on top of the fit-centre display: 1 = fit.
     */
    public float getScale() {
        return attacher.getScale();
    }

    /**
     * Pan of the zoom/pan matrix, in view pixels.
     */
    public PointF getTranslate() {
        return attacher.getTranslate();
    }

    /**
     * The drawable's bounds on screen, or null without a drawable.
     */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /**
     * Zooms about the view centre. The change is applied at once, animate or not.
     */
    public void setScale(float scale, boolean animate) {
        attacher.setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Zooms about (focalX, focalY) in view pixels, keeping the pan. The change is applied at
     * once; the last flag has no effect.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate, boolean unused) {
        attacher.setScale(scale, focalX, focalY);
    }

    /**
     * Pans so that document point (x, y) of an image of imageWidth x imageHeight sits at the view
     * centre.
     */
    public void moveToPoint(int x, int y, int imageWidth, int imageHeight) {
        attacher.moveToPoint(x, y, imageWidth, imageHeight);
    }
}
