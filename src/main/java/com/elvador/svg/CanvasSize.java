/*
 * Draws a whole picture state into one recorded Picture at the shared static width and height.
 * Each piece is painted according to whether its id is in the filled set, and the other layers go
 * on top.
 */
package com.elvador.svg;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ViewBox size of the picture being coloured, and the recording of its colour layer.
 */
public class CanvasSize {
    /**
     * Set from the viewBox of each opened picture (truncated to int); every later render and save
     * uses it.
     */
    public static int width = 2048;
    public static int height = 2048;

    /**
     * Records the colour layer at width x height. Filled pieces are drawn in their own colour, or
     * left out when transparent is true so the background shows through. Unfilled pieces are
     * white, and those of the selected group carry the pattern on top. The other layers are drawn
     * last in their own colour unless hideOthers is true (a background image carries them).
     */
    public static Picture createPicture(ArrayList<PathItem> pieces, ArrayList<PathItem> others,
                                        @Nullable List<PathItem> selectedGroup, BitmapShader pattern,
                                        ArrayList<String> filledIds, boolean hideOthers, boolean transparent) {
        long t1 = System.currentTimeMillis();

        // A snapshot, since a hit task may add ids while this runs.
        Set<String> filled = new HashSet<>();
        Collections.addAll(filled, filledIds.toArray(new String[0]));

        Picture picture = new Picture();
        // The recording canvas takes the current static size, so width and height must be set for
        // the open picture before this runs.
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        patternPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        patternPaint.setShader(pattern);

        for (int i = 0; i < pieces.size(); i++) {
            PathItem item = pieces.get(i);
            if (filled.contains(item.getId())) {
                if (!transparent) {
                    // Colour text is parsed with Integer.valueOf, so a null or non-numeric colour
                    // throws NumberFormatException here.
                    paint.setColor(Integer.valueOf(item.getColor()));
                    canvas.drawPath(item.getPath(), paint);
                }
            } else {
                paint.setColor(Color.WHITE);
                // The pattern pass draws over this white fill, so the base under the pattern is
                // always white.
                canvas.drawPath(item.getPath(), paint);
                // contains scans the selected list for each unfilled piece, comparing by equals.
                if (pattern != null && selectedGroup != null && selectedGroup.contains(item)) {
                    canvas.drawPath(item.getPath(), patternPaint);
                }
            }
        }

        // Others are painted last, so they cover pieces where they overlap.
        if (!hideOthers && others != null) {
            for (int i = 0; i < others.size(); i++) {
                PathItem item = others.get(i);
                paint.setColor(Integer.valueOf(item.getColor()));
                canvas.drawPath(item.getPath(), paint);
            }
        }

        // The Picture can be drawn only after endRecording.
        picture.endRecording();
        Log.d("CanvasSize", "Svg paths draw spent: " + (System.currentTimeMillis() - t1) + " ms");
        return picture;
    }
}
