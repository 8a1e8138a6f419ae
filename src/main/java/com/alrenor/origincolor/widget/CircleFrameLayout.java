/*
 * Clips its children to a shape with a curved, arched top edge. The straight sides start a third
 * of the way down, and a quadratic curve joins their tops.
 */
package com.alrenor.origincolor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleFrameLayout extends FrameLayout {

    public CircleFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    private void initialize() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        // Integer division: a height of 300 starts the side edges at y=100.
        path.moveTo(0, height / 3);
        path.lineTo(0, height);
        path.lineTo(width, height);
        path.lineTo(width, height / 3);
        // The control point sits at the top centre. With a height of 300, the curve peaks at y=50
        // at mid-width (0.25·100 + 0.5·0 + 0.25·100).
        path.quadTo(width / 2, 0, 0, height / 3);
        path.close();
        // Clipping must happen before `super.dispatchDraw`, or the children would draw outside the
        // arch.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }


}
