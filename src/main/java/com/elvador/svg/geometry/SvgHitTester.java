/*
 * Decides whether a touch point falls on a PathItem's shape. hitTest is exact: it turns the path
 * into a Region clipped to the path's bounds. hitTestWithRadius is forgiving: it intersects a
 * circle around the point with the path.
 */
package com.elvador.svg.geometry;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.elvador.svg.PathItem;
import com.elvador.utils.DebugLog;

/**
 *
 * 点中了哪块区域
 *
 */

public class SvgHitTester {
    public static boolean hitTest(PathItem item, int x, int y) {
        return containsPoint(item.getPath(), x, y);
    }
    public static boolean hitTestWithRadius(PathItem item, int x, int y, float scale) {
        Path path = item.getPath();
        // The radius shrinks as the scale grows, with a minimum of 5. Scale 2 gives 25, while
        // scale 20 gives 2.5, which is raised to 5.
        float acceptRadius = Math.max(5, 50.0f / scale);
        Path circle = new Path();
        circle.addCircle(x, y, acceptRadius, Path.Direction.CW);
        // op changes circle in place to the overlap, so an empty result means no part of the shape
        // is near.
        circle.op(path, Path.Op.INTERSECT);
        boolean intersect = !circle.isEmpty();
        DebugLog.logInfo("SvgHelper", "是否相交: " + intersect + " acceptRadius: " + acceptRadius);
        return intersect;
    }
    private static boolean containsPoint(Path path, int x, int y){
        Region r = new Region();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // 以目标 bounds 作为 clip
        r.setPath(path, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));
        // Points outside the integer bounds rectangle are never contained.
        return r.contains(x, y);
    }
}
