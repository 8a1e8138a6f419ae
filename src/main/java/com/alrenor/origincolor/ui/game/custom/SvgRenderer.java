/*
 * Records a vector picture of a colouring page on a canvas whose size comes from two public static
 * fields. The first pass draws each block in its own colour if its id is in progressIds, otherwise
 * in white. The second pass draws otherPaths on top, either in their own colour or transparent
 * when line is true. One Paint is reused for every draw, so each draw sets its colour first.
 */
package com.alrenor.origincolor.ui.game.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvador.svg.PathItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SvgRenderer {
    /**
     * These are static and writable, so a change affects every later recording in the process.
     */
    public static int canvasWidth = 2048;
    public static int canvasHeight = 2048;

    public static Picture renderToPicture(@NonNull final CopyOnWriteArrayList<PathItem> paths,
                                          @NonNull final ArrayList<PathItem> otherPaths,
                                          @Nullable final CopyOnWriteArrayList<PathItem> progressPaths,
                                          @NonNull final ArrayList<String> progressIds, final boolean filled, final boolean line){

        long startTime = System.currentTimeMillis();

        Picture svgPicture = new Picture();
        Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        Canvas picCanvas =  svgPicture.beginRecording(canvasWidth, canvasHeight);

        // draw paths: filled ones in their color, the rest in white.
        for(int i = 0; i < paths.size(); i++){
            PathItem p = paths.get(i);
            Path path = p.getPath();
            String pathId = p.getId();

            // contains scans the whole id list, so this pass costs roughly paths × progressIds
            // comparisons.
            if (progressIds.contains(pathId)){
                // The item's colour goes through Integer.valueOf to give the packed ARGB int that
                // setColor takes.
                pathPaint.setColor(Integer.valueOf(p.getColor()));
                pathPaint.setShader(null);

                picCanvas.drawPath(path, pathPaint);
            }else{
                if (progressPaths != null) {
                    progressPaths.contains(p);
                }
                pathPaint.setColor(Color.WHITE);
                picCanvas.drawPath(path, pathPaint);
            }
        }

        // draw the other paths over the blocks
        for(PathItem p : otherPaths) {
            if (line) {
                // A fully transparent colour under the default source-over blending leaves the
                // pixels below unchanged. In line mode the other paths therefore do not cover the
                // blocks.
                pathPaint.setColor(Color.TRANSPARENT);
            } else {
                pathPaint.setColor(Integer.valueOf(p.getColor()));
            }

            // Clears any shader so the plain colour just set is what gets painted.
            pathPaint.setShader(null);

            picCanvas.drawPath(p.getPath(), pathPaint);
        }

        // The picture can only be drawn after recording ends.
        svgPicture.endRecording();
        Log.d("CustomSvgPathRender", "Svg paths draw spent: "+(System.currentTimeMillis() - startTime)+" ms");

        return svgPicture;
    }
}
