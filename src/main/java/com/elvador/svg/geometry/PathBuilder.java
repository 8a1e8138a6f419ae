/*
 * Turns an androidsvg path definition into an android.graphics.Path by acting as its path
 * callback. The constructor replays the definition into the builder at once, so getPath is
 * complete as soon as the object exists. Each drawing callback appends to the Path and records its
 * end point, because arcTo needs that point as the arc's start.
 */
package com.elvador.svg.geometry;

import android.graphics.Path;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGAndroidRenderer;

/**
 * 路径生成
 *
 */
public class PathBuilder implements SVG.PathInterface {
    private Path  path;
    /**
     * The current pen position; close does not change it.
     */
    private float lastX;
    private float lastY;

    public PathBuilder(SVG.PathDefinition pathIterator) {
        path = new Path();
        // A null definition leaves an empty Path.
        if (pathIterator == null) {
            return;
        }
        pathIterator.enumeratePath(this);
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void quadTo(float controlX, float controlY, float endX, float endY) {
        path.quadTo(controlX, controlY, endX, endY);
        lastX = endX;
        lastY = endY;
    }

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    @Override
    public void cubicTo(float c1x, float c1y, float c2x, float c2y, float endX, float endY) {
        path.cubicTo(c1x, c1y, c2x, c2y, endX, endY);
        lastX = endX;
        lastY = endY;
    }

    @Override
    public void close() {
        path.close();
    }

    @Override
    public void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
        // The arc conversion is handed back this builder as its output, so the arc arrives through
        // this class's own drawing callbacks; the end point is then set to the arc's target.
        SVGAndroidRenderer.arcTo(this.lastX, this.lastY, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, x, y, this);
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
    }
}
