/*
 * Draws a CircleFrameLayout holding a full-size red child into a 300x300 bitmap and probes pixels
 * to check that the top is clipped to a curve. The frame is built with an empty attribute set, as
 * inflation would build it. Because it is never attached to a window, it is measured, laid out and
 * drawn by hand.
 */
package com.alrenor.origincolor.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Curved-top container (J64), built the way a layout builds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleFrameLayoutTest {

    @Test
    public void clipsChildrenToCurvedTop() {
        CircleFrameLayout frame = new CircleFrameLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        View child = new View(frame.getContext());
        child.setBackgroundColor(Color.RED);
        frame.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        // edges at y = 100, peak of the curve at (150, 50)
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(150, 40));
        assertEquals(Color.RED, bitmap.getPixel(150, 60));
        // Near the left edge the curve comes down to about y = 100, so y = 90 is clipped and y =
        // 110 is drawn.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 90));
        assertEquals(Color.RED, bitmap.getPixel(3, 110));
        // The bottom corner lies outside the curved region and keeps the child's colour.
        assertEquals(Color.RED, bitmap.getPixel(297, 299));
    }
}
