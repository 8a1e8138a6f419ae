/*
 * An AppCompatImageView that carries a constellation flag. Setting the flag stores it and calls
 * invalidate, so the view redraws on the next frame.
 */
package com.elvador.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Cover image of a theme grid cell; constellation marks the cells of the zodiac album.
 */
public class TriangleImageView extends AppCompatImageView {
    private boolean constellation = false;

    public TriangleImageView(Context context) {
        super(context);
    }

    public TriangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConstellation(boolean constellation) {
        this.constellation = constellation;
        invalidate();
    }
}
