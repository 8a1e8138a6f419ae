/*
 * Stand-in for AndroidSVG's com.caverock.androidsvg.SVGAndroidRenderer (the variant the project
 * uses, whose arcTo is public; no registry serves it). Written from the project's callers: it
 * draws a document's paths with their fills and transforms, and turns an SVG endpoint arc into
 * cubic curves (the arc math follows the SVG 1.1 specification, appendix F.6).
 */
package com.caverock.androidsvg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.elvador.svg.geometry.PathBuilder;

public class SVGAndroidRenderer {
    private final Canvas canvas;
    private final Paint fillPaint;

    SVGAndroidRenderer(Canvas canvas) {
        this.canvas = canvas;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the document into the view port: the viewBox is scaled to fit, centred.
     */
    void renderDocument(SVG document, RectF viewPort) {
        if (document.rootElement == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(viewPort);
        RectF viewBox = document.viewBox;
        if (viewBox != null) {
            // AndroidSVG reads the root preserveAspectRatio attribute; this stub always fits the
            // viewBox inside the view port and centres it, as that attribute's default does.
            float scale = Math.min(viewPort.width() / viewBox.width(), viewPort.height() / viewBox.height());
            canvas.translate(viewPort.left + (viewPort.width() - viewBox.width() * scale) / 2,
                    viewPort.top + (viewPort.height() - viewBox.height() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.translate(-viewBox.left, -viewBox.top);
        } else {
            canvas.translate(viewPort.left, viewPort.top);
        }
        renderGroup(document.rootElement);
        canvas.restore();
    }

    /**
     * Only the group's transform is applied here; AndroidSVG also applies group opacity, clip
     * paths and masks.
     */
    private void renderGroup(SVG.Group group) {
        canvas.save();
        if (group.transform != null) {
            canvas.concat(group.transform);
        }
        for (SVG.SvgObject child : group.getChildren()) {
            if (child instanceof SVG.Group) {
                renderGroup((SVG.Group) child);
            } else if (child instanceof SVG.Path) {
                renderPath((SVG.Path) child);
            }
        }
        canvas.restore();
    }

    private void renderPath(SVG.Path element) {
        // Paths are only filled here; AndroidSVG also strokes a path that has a stroke set, and
        // this stub reads no stroke at all.
        if (element.fillNone || element.d == null) {
            return;
        }
        Path path = new PathBuilder(element.d).getPath();
        canvas.save();
        if (element.transform != null) {
            canvas.concat(element.transform);
        }
        // An unset fill paints black.
        fillPaint.setColor(element.fillSet ? element.fillColor : Color.BLACK);
        canvas.drawPath(path, fillPaint);
        canvas.restore();
    }

    /**
     * Sends the SVG arc from (lastX, lastY) to (x, y) to the receiver as cubic curves of at most
     * 90 degrees each. Radii too small to reach the end point are scaled up; a zero radius gives
     * a straight line; equal end points give nothing.
     */
    public static void arcTo(float lastX, float lastY, float rx, float ry, float angle, boolean largeArcFlag, boolean sweepFlag, float x, float y, SVG.PathInterface pather) {
        if (lastX == x && lastY == y) {
            return;
        }
        if (rx == 0 || ry == 0) {
            pather.lineTo(x, y);
            return;
        }
        double radiusX = Math.abs(rx);
        double radiusY = Math.abs(ry);
        double phi = Math.toRadians(angle % 360.0);
        double cosPhi = Math.cos(phi);
        double sinPhi = Math.sin(phi);

        // Step 1: the start point in the ellipse's own axes, relative to the chord's middle.
        double halfDx = (lastX - x) / 2.0;
        double halfDy = (lastY - y) / 2.0;
        double x1 = cosPhi * halfDx + sinPhi * halfDy;
        double y1 = -sinPhi * halfDx + cosPhi * halfDy;
        double x1Sq = x1 * x1;
        double y1Sq = y1 * y1;

        // Radii that cannot span the chord are scaled up until they just do.
        double lambda = x1Sq / (radiusX * radiusX) + y1Sq / (radiusY * radiusY);
        if (lambda > 1) {
            double grow = Math.sqrt(lambda);
            radiusX *= grow;
            radiusY *= grow;
        }
        double rxSq = radiusX * radiusX;
        double rySq = radiusY * radiusY;

        // Step 2: the centre in the ellipse's axes.
        double sign = (largeArcFlag == sweepFlag) ? -1 : 1;
        double numerator = rxSq * rySq - rxSq * y1Sq - rySq * x1Sq;
        double denominator = rxSq * y1Sq + rySq * x1Sq;
        double coefficient = sign * Math.sqrt(Math.max(0, numerator / denominator));
        double centreX1 = coefficient * (radiusX * y1 / radiusY);
        double centreY1 = coefficient * -(radiusY * x1 / radiusX);

        // Step 3: the centre in user space.
        double centreX = cosPhi * centreX1 - sinPhi * centreY1 + (lastX + x) / 2.0;
        double centreY = sinPhi * centreX1 + cosPhi * centreY1 + (lastY + y) / 2.0;

        // Step 4: start angle and sweep.
        double startAngle = Math.atan2((y1 - centreY1) / radiusY, (x1 - centreX1) / radiusX);
        double endAngle = Math.atan2((-y1 - centreY1) / radiusY, (-x1 - centreX1) / radiusX);
        double sweep = endAngle - startAngle;
        if (sweepFlag && sweep < 0) {
            sweep += 2 * Math.PI;
        } else if (!sweepFlag && sweep > 0) {
            sweep -= 2 * Math.PI;
        }

        // Each piece of at most 90 degrees is one cubic on the unit circle, then mapped onto the
        // ellipse.
        int segments = Math.max(1, (int) Math.ceil(Math.abs(sweep) / (Math.PI / 2) - 1e-9));
        double step = sweep / segments;
        double handle = 4.0 / 3.0 * Math.tan(step / 4);
        double a1 = startAngle;
        for (int i = 0; i < segments; i++) {
            double a2 = a1 + step;
            double cos1 = Math.cos(a1), sin1 = Math.sin(a1);
            double cos2 = Math.cos(a2), sin2 = Math.sin(a2);
            double[] points = {
                    cos1 - handle * sin1, sin1 + handle * cos1,
                    cos2 + handle * sin2, sin2 - handle * cos2,
                    cos2, sin2
            };
            float[] mapped = new float[6];
            for (int p = 0; p < 6; p += 2) {
                double ex = points[p] * radiusX;
                double ey = points[p + 1] * radiusY;
                mapped[p] = (float) (centreX + cosPhi * ex - sinPhi * ey);
                mapped[p + 1] = (float) (centreY + sinPhi * ex + cosPhi * ey);
            }
            if (i == segments - 1) {
                mapped[4] = x;
                mapped[5] = y;
            }
            pather.cubicTo(mapped[0], mapped[1], mapped[2], mapped[3], mapped[4], mapped[5]);
            a1 = a2;
        }
    }
}
