package com.elvador.svg.geometry;

import android.graphics.Path;

import com.caverock.androidsvg.h;
import com.caverock.androidsvg.i;

/**
 * 路径生成
 *
 */
public class PathBuilder implements h.x {
    private Path  path;
    private float lastX;
    private float lastY;

    public PathBuilder(h.w pathIterator) {
        path = new Path();
        // A null iterator leaves an empty Path rather than null.
        if (pathIterator == null) {
            return;
        }
        pathIterator.h(this);
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void a(float controlX, float controlY, float endX, float endY) {
        path.quadTo(controlX, controlY, endX, endY);
        lastX = endX;
        lastY = endY;
    }

    @Override
    public void b(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    @Override
    public void c(float c1x, float c1y, float c2x, float c2y, float endX, float endY) {
        path.cubicTo(c1x, c1y, c2x, c2y, endX, endY);
        lastX = endX;
        lastY = endY;
    }

    @Override
    public void close() {
        path.close();
    }

    @Override
    public void d(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
        // Arc needs its start point, so every segment callback updates lastX and lastY.
        i.l(this.lastX, this.lastY, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, x, y, this);
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public void e(float x, float y) {
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
    }
}
