/*
 * Zoomable image view that layers extra drawings around the image it shows: a background Picture
 * or Bitmap underneath, and a label Picture with overlays on top, all mapped through the same
 * image matrix so they pan and zoom with it. Ripple mode replaces that whole stack with the
 * background alone. Navigation helpers move and scale the view in CanvasSize coordinates, for
 * example to bring the first unfinished path into view.
 */
package com.elvador.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PathImageView extends PhotoView {

    /**
     * When true, onDraw paints only the background and skips both the image and the labels; set it
     * through setRippleMode so the view redraws.
     */
    boolean rippleMode = false;
    private Picture textPicture;
    private Object bgPicture = null;//Picture或者Bitmap
    private ArrayList<PathOverlay> overlays = new ArrayList<>();

    public PathImageView(Context context) {
        super(context);
        initLayer();
    }

    public PathImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public PathImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    private void initLayer() {
        // Drawing a Picture needs a software layer before API 23, so older releases switch to one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setSoftwareLayer();
        }
    }

    private void setSoftwareLayer() {
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("PathImageView", "Unexpected failure calling setLayerType", e);
        }
        invalidate();
    }

    /**
     * Moves to the first path whose id is not in the given list and zooms in on it.
     */
    public boolean highlightFirstMissing(List<PathItem> pathItems, ArrayList<String> progressIds) {
        for (int index = 0; index < pathItems.size(); index++) {
            PathItem pathItem = pathItems.get(index);
            if (!progressIds.contains(pathItem.getId())) {
                // Item centers are floats truncated to ints here, so a center of 10.9 becomes 10.
                this.moveToPoint((int) pathItem.getCenterX(), (int) pathItem.getCenterY(), CanvasSize.width, CanvasSize.height);
                // Zooms to 12x about the view's middle, animated.
                this.setScale(12.0F, (float) getWidth() * 0.5F, (float) getHeight() * 0.5F, true, false);
                return true;
            }
        }
        // Reached when the list is empty or every id already appears in the progress ids; the view
        // then stays where it is.
        return false;
    }

    public Object getBgPicture() {
        return bgPicture;
    }

    public boolean hasBgPicture() {
        return bgPicture != null;
    }

    public void centerView() {
        this.moveToPoint(CanvasSize.width / 2, CanvasSize.height / 2, CanvasSize.width, CanvasSize.height);
        this.setScale(1.0F, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rippleMode) {
            canvas.save();
            Matrix imageMatrix = getImageMatrix();
            if (imageMatrix != null) {
                canvas.concat(imageMatrix);
            }
            if (bgPicture instanceof Picture) {
                ((Picture) bgPicture).draw(canvas);
            } else if (bgPicture instanceof Bitmap) {
                canvas.drawBitmap(((Bitmap) bgPicture), 0, 0, null);
            }
            canvas.restore();
        } else {
            if (bgPicture != null) {
                // Saved and restored around the matrix concat so the image drawn by the superclass
                // keeps its own transform.
                canvas.save();
                Matrix imageMatrix = getImageMatrix();
                if (imageMatrix != null) {
                    canvas.concat(imageMatrix);
                }
                if (bgPicture instanceof Picture) {
                    ((Picture) bgPicture).draw(canvas);
                } else if (bgPicture instanceof Bitmap) {
                    canvas.drawBitmap(((Bitmap) bgPicture), 0, 0, null);
                }
                canvas.restore();
            }
            super.onDraw(canvas);
            if (getScale() > 0) {
                // Labels and overlays are drawn only while a label picture is set; the canvas is
                // not restored after this concat since nothing is drawn after them.
                if (textPicture != null) {
                    Matrix imageMatrix = getImageMatrix();
                    if (imageMatrix != null) {
                        canvas.concat(imageMatrix);
                    }
                    textPicture.draw(canvas);
                    for (PathOverlay overlay : overlays) {
                        overlay.draw(canvas);
                    }
                }
            }
        }
    }

    public void setBgBitmap(Object bitmap) {
        this.bgPicture = bitmap;
    }

    public void setRippleMode(boolean value) {
        rippleMode = value;
        invalidate();
    }

    public void setTextPicture(Picture picture) {
        this.textPicture = picture;
    }
}
