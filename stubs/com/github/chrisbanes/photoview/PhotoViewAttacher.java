/*
 * Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoViewAttacher (the variant the
 * project uses; no registry serves it). Written from the project's callers: it keeps the zoom/pan
 * ("supplementary") matrix of an ImageView on top of a fit-centre base matrix, drives it by taps,
 * double taps, pinches and drags, and shows base x supplementary as the image matrix.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private static final float SCALE_TOLERANCE = 0.01f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;

    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnScaleChangedListener scaleChangeListener;
    private OnViewDragListener dragListener;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onSingleTap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onDoubleTapAt(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // No onFling is handled in this stub, so a drag stops where the finger lifts,
                // whereas the public attacher keeps panning with momentum after a fling.
                return onDragBy(-distanceX, -distanceY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return onScaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
        });
        scaleDetector.setQuickScaleEnabled(false);
    }

    // ---------------------------------------------------------------- matrices

    /**
     * Copies the zoom/pan matrix into the given one.
     */
    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /**
     * Makes the given matrix the zoom/pan matrix (as copied by getSuppMatrix) and shows it.
     */
    public void setDisplayMatrix(Matrix finalMatrix) {
        // A null matrix is silently ignored in this stub and nothing is returned, whereas the
        // public setDisplayMatrix throws IllegalArgumentException for null and returns false
        // without a drawable.
        if (finalMatrix == null || imageView.getDrawable() == null) {
            return;
        }
        suppMatrix.set(finalMatrix);
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Recomputes the base matrix (fit centre) and resets zoom and pan; called when the drawable
     * or the view size changes.
     */
    void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Centres an image smaller than the view and keeps a larger one's edges at the view's edges.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    // ---------------------------------------------------------------- state used by PhotoView

    RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    float getScale() {
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    PointF getTranslate() {
        suppMatrix.getValues(matrixValues);
        return new PointF(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
    }

    void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        // The levels are stored without any ordering check in this stub, whereas the public
        // setScaleLevels throws IllegalArgumentException unless minimum < medium < maximum.
        minScale = minimumScale;
        midScale = mediumScale;
        maxScale = maximumScale;
    }

    /**
     * Zooms to the given scale (kept within the levels) about a focal point in view pixels; the
     * pan is kept. Applied at once.
     */
    void setScale(float scale, float focalX, float focalY) {
        if (imageView.getDrawable() == null) {
            return;
        }
        // An out-of-range scale is clamped to the levels in this stub, whereas the public setScale
        // throws IllegalArgumentException for it.
        float target = Math.max(minScale, Math.min(maxScale, scale));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /**
     * Pans so that document point (x, y) of an image of imageWidth x imageHeight sits at the view
     * centre. No bounds check: a zoom about the centre usually follows.
     */
    void moveToPoint(int x, int y, int imageWidth, int imageHeight) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float[] point = {
                x / (float) imageWidth * drawable.getIntrinsicWidth(),
                y / (float) imageHeight * drawable.getIntrinsicHeight()
        };
        getDrawMatrix().mapPoints(point);
        suppMatrix.postTranslate(imageView.getWidth() / 2f - point[0], imageView.getHeight() / 2f - point[1]);
        imageView.setImageMatrix(getDrawMatrix());
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    void setOnDragChangeListener(OnViewDragListener listener) {
        dragListener = listener;
    }

    // ---------------------------------------------------------------- gestures

    boolean onTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean onSingleTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return false;
        }
        float fractionX = (x - rect.left) / rect.width();
        float fractionY = (y - rect.top) / rect.height();
        if (rect.contains(x, y)) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(imageView, fractionX, fractionY);
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(imageView, fractionX, fractionY);
        }
        return true;
    }

    /**
     * Steps through the levels: below medium to medium, below maximum to maximum, else minimum.
     */
    private boolean onDoubleTapAt(float x, float y) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        float scale = getScale();
        float target;
        if (scale < midScale - SCALE_TOLERANCE) {
            target = midScale;
        } else if (scale < maxScale - SCALE_TOLERANCE) {
            target = maxScale;
        } else {
            target = minScale;
        }
        // The public library animates a double-tap zoom and reports every animation step to the
        // scale listener, whereas this stub jumps at once and makes a single call with the whole
        // factor.
        setScale(target, x, y);
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(target / scale, x, y);
        }
        return true;
    }

    private boolean onScaleBy(float factor, float focusX, float focusY) {
        if (imageView.getDrawable() == null || Float.isNaN(factor) || Float.isInfinite(factor) || factor <= 0) {
            return false;
        }
        float scale = getScale();
        float target = Math.max(minScale, Math.min(maxScale, scale * factor));
        factor = target / scale;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
        return true;
    }

    private boolean onDragBy(float dx, float dy) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        if (dragListener != null) {
            dragListener.onDrag(dx, dy);
        }
        return true;
    }
}
