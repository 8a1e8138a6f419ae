/*
 * Lets callers add drawing after the numbers, in the view's viewBox coordinates.
 */
package com.elvador.svg;

import android.graphics.Canvas;

/**
 * Extra drawing on top of the number layer of a PathImageView, in viewBox units.
 */
public interface PathOverlay {
    void draw(Canvas canvas);
}
