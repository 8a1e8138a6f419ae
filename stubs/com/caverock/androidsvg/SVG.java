/*
 * Stand-in for AndroidSVG's com.caverock.androidsvg.SVG, in the variant the project uses (public
 * document tree and a fill-colour getter on paths; no registry serves it). Written from the
 * project's callers: it loads a document of svg, g and path elements (viewBox, id, fill as
 * attribute or style, transform, path data) and renders it to a Picture.
 */
package com.caverock.androidsvg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class SVG {
    Group rootElement;
    RectF viewBox;

    SVG() {
    }

    public static SVG getFromString(String svg) throws SVGParseException {
        return SVGParser.parse(new StringReader(svg));
    }

    public static SVG getFromInputStream(InputStream is) throws SVGParseException {
        return SVGParser.parse(is);
    }

    public static SVG getFromResource(Context context, int resourceId) throws SVGParseException {
        InputStream is = context.getResources().openRawResource(resourceId);
        try {
            return SVGParser.parse(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The root viewBox, or null when the document has none.
     */
    public RectF getDocumentViewBox() {
        return viewBox == null ? null : new RectF(viewBox);
    }

    public Group getRootElement() {
        return rootElement;
    }

    /**
     * Records the document. The picture is as large as the view port (the viewBox when no view
     * port is set) and the viewBox is scaled into it, centred, keeping its aspect ratio.
     */
    public Picture renderToPicture(RenderOptions renderOptions) {
        RectF viewPort = renderOptions == null ? null : renderOptions.viewPort;
        if (viewPort == null) {
            // With no view port, AndroidSVG sizes the picture from the root width and height
            // attributes and falls back to 512 by 512; this stub reads no width or height and
            // takes the viewBox size instead.
            viewPort = viewBox == null ? new RectF(0, 0, 512, 512) : new RectF(0, 0, viewBox.width(), viewBox.height());
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording((int) Math.ceil(viewPort.right), (int) Math.ceil(viewPort.bottom));
        new SVGAndroidRenderer(canvas).renderDocument(this, viewPort);
        picture.endRecording();
        return picture;
    }

    public static class SvgObject {
        SvgObject() {
        }
    }

    /**
     * A g element (also the root svg element).
     */
    public static class Group extends SvgObject {
        public String id;
        Matrix transform;
        final List<SvgObject> children = new ArrayList<>();

        public List<SvgObject> getChildren() {
            return children;
        }
    }

    public static class Path extends SvgObject {
        public String id;
        public PathDefinition d;
        /** The path's own transform attribute, null when it has none. */
        public Matrix transform;
        /** Fill as resolved with inheritance: set, "none", and the colour. */
        boolean fillSet;
        boolean fillNone;
        int fillColor;

        /**
         * ARGB of the fill (own or inherited from the groups); 0 when it is "none" or not given.
         */
        public int getFillColor() {
            return fillSet && !fillNone ? fillColor : Color.TRANSPARENT;
        }
    }

    /**
     * Receives a path's segments in absolute coordinates.
     */
    public interface PathInterface {
        void moveTo(float x, float y);

        void lineTo(float x, float y);

        void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3);

        void quadTo(float x1, float y1, float x2, float y2);

        void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y);

        void close();
    }

    /**
     * Path data, held as absolute segments.
     */
    public static class PathDefinition {
        private static final byte MOVETO = 0;
        private static final byte LINETO = 1;
        private static final byte CUBICTO = 2;
        private static final byte QUADTO = 3;
        // 4..7: arc, with bit 1 the large-arc flag and bit 0 the sweep flag
        private static final byte ARCTO = 4;
        private static final byte CLOSE = 8;

        private byte[] ops = new byte[16];
        private int opCount;
        private float[] coords = new float[32];
        private int coordCount;

        PathDefinition() {
        }

        private void addOp(byte op, int coordsNeeded) {
            if (opCount == ops.length) {
                byte[] grown = new byte[ops.length * 2];
                System.arraycopy(ops, 0, grown, 0, opCount);
                ops = grown;
            }
            ops[opCount++] = op;
            if (coordCount + coordsNeeded > coords.length) {
                float[] grown = new float[Math.max(coords.length * 2, coordCount + coordsNeeded)];
                System.arraycopy(coords, 0, grown, 0, coordCount);
                coords = grown;
            }
        }

        void moveTo(float x, float y) {
            addOp(MOVETO, 2);
            coords[coordCount++] = x;
            coords[coordCount++] = y;
        }

        void lineTo(float x, float y) {
            addOp(LINETO, 2);
            coords[coordCount++] = x;
            coords[coordCount++] = y;
        }

        void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            addOp(CUBICTO, 6);
            coords[coordCount++] = x1;
            coords[coordCount++] = y1;
            coords[coordCount++] = x2;
            coords[coordCount++] = y2;
            coords[coordCount++] = x3;
            coords[coordCount++] = y3;
        }

        void quadTo(float x1, float y1, float x2, float y2) {
            addOp(QUADTO, 4);
            coords[coordCount++] = x1;
            coords[coordCount++] = y1;
            coords[coordCount++] = x2;
            coords[coordCount++] = y2;
        }

        void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
            addOp((byte) (ARCTO | (largeArcFlag ? 2 : 0) | (sweepFlag ? 1 : 0)), 5);
            coords[coordCount++] = rx;
            coords[coordCount++] = ry;
            coords[coordCount++] = xAxisRotation;
            coords[coordCount++] = x;
            coords[coordCount++] = y;
        }

        void close() {
            addOp(CLOSE, 0);
        }

        public void enumeratePath(PathInterface pathInterface) {
            int c = 0;
            for (int i = 0; i < opCount; i++) {
                byte op = ops[i];
                switch (op) {
                    case MOVETO:
                        pathInterface.moveTo(coords[c], coords[c + 1]);
                        c += 2;
                        break;
                    case LINETO:
                        pathInterface.lineTo(coords[c], coords[c + 1]);
                        c += 2;
                        break;
                    case CUBICTO:
                        pathInterface.cubicTo(coords[c], coords[c + 1], coords[c + 2], coords[c + 3], coords[c + 4], coords[c + 5]);
                        c += 6;
                        break;
                    case QUADTO:
                        pathInterface.quadTo(coords[c], coords[c + 1], coords[c + 2], coords[c + 3]);
                        c += 4;
                        break;
                    case CLOSE:
                        pathInterface.close();
                        break;
                    default:
                        pathInterface.arcTo(coords[c], coords[c + 1], coords[c + 2], (op & 2) != 0, (op & 1) != 0, coords[c + 3], coords[c + 4]);
                        c += 5;
                        break;
                }
            }
        }
    }
}
