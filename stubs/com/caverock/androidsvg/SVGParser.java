/*
 * Part of the stand-in for AndroidSVG (com.caverock.androidsvg, the variant the project uses; no
 * registry serves it). Reads the svg, g and path elements the game's art is made of: viewBox, id,
 * fill (attribute or style, inherited through groups), transform and path data. Other elements
 * are skipped with their content.
 */
package com.caverock.androidsvg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

final class SVGParser {

    private SVGParser() {
    }

    static SVG parse(InputStream is) throws SVGParseException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            return parse(parser);
        } catch (XmlPullParserException e) {
            throw new SVGParseException("SVG parse error: " + e.getMessage(), e);
        }
    }

    static SVG parse(Reader reader) throws SVGParseException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            return parse(parser);
        } catch (XmlPullParserException e) {
            throw new SVGParseException("SVG parse error: " + e.getMessage(), e);
        }
    }

    /** Fill as resolved for one element: {set, none, colour}. */
    private static final class Fill {
        final boolean set;
        final boolean none;
        final int colour;

        Fill(boolean set, boolean none, int colour) {
            this.set = set;
            this.none = none;
            this.colour = colour;
        }
    }

    private static SVG parse(XmlPullParser parser) throws SVGParseException {
        SVG svg = new SVG();
        Deque<SVG.Group> groups = new ArrayDeque<>();
        Deque<Fill> fills = new ArrayDeque<>();
        int skipDepth = 0;
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (skipDepth > 0) {
                        skipDepth++;
                    } else {
                        String name = parser.getName();
                        if (svg.rootElement == null) {
                            if (!"svg".equals(name)) {
                                throw new SVGParseException("Root element is not <svg>: " + name);
                            }
                            SVG.Group root = new SVG.Group();
                            root.id = parser.getAttributeValue(null, "id");
                            svg.viewBox = parseViewBox(parser.getAttributeValue(null, "viewBox"));
                            svg.rootElement = root;
                            groups.push(root);
                            fills.push(parseFill(parser, new Fill(false, false, 0)));
                        } else if ("g".equals(name)) {
                            SVG.Group group = new SVG.Group();
                            group.id = parser.getAttributeValue(null, "id");
                            group.transform = parseTransform(parser.getAttributeValue(null, "transform"));
                            groups.peek().children.add(group);
                            groups.push(group);
                            fills.push(parseFill(parser, fills.peek()));
                        } else if ("path".equals(name)) {
                            SVG.Path path = new SVG.Path();
                            path.id = parser.getAttributeValue(null, "id");
                            path.transform = parseTransform(parser.getAttributeValue(null, "transform"));
                            path.d = parsePath(parser.getAttributeValue(null, "d"));
                            Fill fill = parseFill(parser, fills.peek());
                            path.fillSet = fill.set;
                            path.fillNone = fill.none;
                            path.fillColor = fill.colour;
                            groups.peek().children.add(path);
                            // Its end tag (and any content) is passed over.
                            skipDepth = 1;
                        } else {
                            // AndroidSVG builds objects for rect, circle, ellipse, line, polyline,
                            // polygon, text, use, nested svg and defs; this stub drops each of
                            // them together with everything inside, so such shapes never render.
                            skipDepth = 1;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (skipDepth > 0) {
                        skipDepth--;
                    } else {
                        groups.pop();
                        fills.pop();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new SVGParseException("SVG parse error: " + e.getMessage(), e);
        }
        if (svg.rootElement == null) {
            throw new SVGParseException("Document has no <svg> element");
        }
        return svg;
    }

    // ---------------------------------------------------------------- attributes

    private static Fill parseFill(XmlPullParser parser, Fill inherited) {
        // Only fill is read; fill-opacity and opacity are ignored here while AndroidSVG applies
        // them, so a half-transparent fill draws at full opacity.
        String value = null;
        // Only the inline style attribute counts; AndroidSVG also applies rules from style
        // elements and RenderOptions.css through class and id selectors.
        String style = parser.getAttributeValue(null, "style");
        if (style != null) {
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0 && "fill".equals(declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT))) {
                    value = declaration.substring(colon + 1).trim();
                }
            }
        }
        if (value == null) {
            value = parser.getAttributeValue(null, "fill");
        }
        if (value == null) {
            return inherited;
        }
        value = value.trim().toLowerCase(Locale.ROOT);
        if ("none".equals(value)) {
            return new Fill(true, true, 0);
        }
        // AndroidSVG paints currentColor with the color property and url() references with the
        // gradient or pattern; here both fall back to the inherited fill.
        Integer colour = parseColour(value);
        // "inherit", "currentColor", paint servers and bad values keep the inherited fill.
        return colour == null ? inherited : new Fill(true, false, colour);
    }

    static Integer parseColour(String value) {
        if (value.startsWith("#")) {
            String hex = value.substring(1);
            try {
                if (hex.length() == 3) {
                    int rgb = Integer.parseInt(hex, 16);
                    return Color.rgb(((rgb >> 8) & 0xF) * 17, ((rgb >> 4) & 0xF) * 17, (rgb & 0xF) * 17);
                } else if (hex.length() == 6) {
                    return 0xFF000000 | Integer.parseInt(hex, 16);
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return null;
        }
        // rgba(), hsl() and hsla() fail this test and then fail Color.parseColor, so they give
        // null, while AndroidSVG parses them.
        if (value.startsWith("rgb(") && value.endsWith(")")) {
            String[] parts = value.substring(4, value.length() - 1).split(",");
            if (parts.length != 3) {
                return null;
            }
            int[] channels = new int[3];
            try {
                for (int i = 0; i < 3; i++) {
                    String part = parts[i].trim();
                    float channel;
                    if (part.endsWith("%")) {
                        channel = Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f;
                    } else {
                        channel = Float.parseFloat(part);
                    }
                    channels[i] = Math.max(0, Math.min(255, Math.round(channel)));
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return Color.rgb(channels[0], channels[1], channels[2]);
        }
        try {
            // Android's parseColor knows only a short list of names such as red, navy and silver,
            // while AndroidSVG knows every CSS colour keyword; another name such as orange gives
            // null and so the inherited fill.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static RectF parseViewBox(String value) {
        if (value == null) {
            return null;
        }
        NumberScanner scanner = new NumberScanner(value);
        float[] numbers = new float[4];
        for (int i = 0; i < 4; i++) {
            scanner.skipSeparators();
            numbers[i] = scanner.nextFloat();
            if (Float.isNaN(numbers[i])) {
                return null;
            }
        }
        // AndroidSVG rejects a negative viewBox width or height with a parse error; here the
        // viewBox is just dropped and the document renders unscaled.
        if (numbers[2] <= 0 || numbers[3] <= 0) {
            return null;
        }
        return new RectF(numbers[0], numbers[1], numbers[0] + numbers[2], numbers[1] + numbers[3]);
    }

    /**
     * A transform list (matrix, translate, scale, rotate, skewX, skewY), or null when absent or
     * not understood.
     */
    static Matrix parseTransform(String value) {
        if (value == null) {
            return null;
        }
        Matrix result = new Matrix();
        NumberScanner scanner = new NumberScanner(value);
        scanner.skipSeparators();
        while (!scanner.atEnd()) {
            String name = scanner.nextName();
            scanner.skipWhitespace();
            // On an unknown or malformed transform AndroidSVG fails the whole parse; here the
            // element simply gets no transform and parsing goes on.
            if (name.isEmpty() || !scanner.consume('(')) {
                return null;
            }
            List<Float> args = new ArrayList<>();
            scanner.skipSeparators();
            while (!scanner.consume(')')) {
                float number = scanner.nextFloat();
                if (Float.isNaN(number)) {
                    return null;
                }
                args.add(number);
                scanner.skipSeparators();
            }
            Matrix step = new Matrix();
            int n = args.size();
            switch (name) {
                case "matrix":
                    if (n != 6) {
                        return null;
                    }
                    step.setValues(new float[]{args.get(0), args.get(2), args.get(4),
                            args.get(1), args.get(3), args.get(5), 0, 0, 1});
                    break;
                case "translate":
                    if (n != 1 && n != 2) {
                        return null;
                    }
                    step.setTranslate(args.get(0), n == 2 ? args.get(1) : 0);
                    break;
                case "scale":
                    if (n != 1 && n != 2) {
                        return null;
                    }
                    step.setScale(args.get(0), n == 2 ? args.get(1) : args.get(0));
                    break;
                case "rotate":
                    if (n == 1) {
                        step.setRotate(args.get(0));
                    } else if (n == 3) {
                        step.setRotate(args.get(0), args.get(1), args.get(2));
                    } else {
                        return null;
                    }
                    break;
                case "skewX":
                    if (n != 1) {
                        return null;
                    }
                    step.setSkew((float) Math.tan(Math.toRadians(args.get(0))), 0);
                    break;
                case "skewY":
                    if (n != 1) {
                        return null;
                    }
                    step.setSkew(0, (float) Math.tan(Math.toRadians(args.get(0))));
                    break;
                default:
                    return null;
            }
            result.preConcat(step);
            scanner.skipSeparators();
        }
        return result;
    }

    /**
     * Path data with all commands, relative and absolute, turned into absolute segments. Parsing
     * stops at the first error and keeps what came before it.
     */
    static SVG.PathDefinition parsePath(String data) {
        SVG.PathDefinition path = new SVG.PathDefinition();
        if (data == null) {
            return path;
        }
        NumberScanner scanner = new NumberScanner(data);
        float currentX = 0, currentY = 0;
        float startX = 0, startY = 0;
        float controlX = 0, controlY = 0;
        char command = 0;
        char previous = 0;
        scanner.skipWhitespace();
        while (!scanner.atEnd()) {
            char ch = scanner.peek();
            if ("MmLlHhVvCcSsQqTtAaZz".indexOf(ch) >= 0) {
                command = ch;
                scanner.advance();
            } else if (command == 0 || command == 'Z' || command == 'z' || !scanner.atNumber()) {
                break;
            }
            if (previous == 0 && command != 'M' && command != 'm') {
                break;
            }
            boolean relative = Character.isLowerCase(command);
            float offsetX = relative ? currentX : 0;
            float offsetY = relative ? currentY : 0;
            char kind = Character.toUpperCase(command);
            if (kind == 'Z') {
                path.close();
                currentX = startX;
                currentY = startY;
                previous = 'Z';
                scanner.skipSeparators();
                continue;
            }
            float[] args = new float[kind == 'A' ? 7 : kind == 'C' ? 6 : (kind == 'S' || kind == 'Q') ? 4 : (kind == 'H' || kind == 'V') ? 1 : 2];
            boolean ok = true;
            for (int i = 0; i < args.length && ok; i++) {
                scanner.skipSeparators();
                if (kind == 'A' && (i == 3 || i == 4)) {
                    int flag = scanner.nextFlag();
                    ok = flag >= 0;
                    args[i] = flag;
                } else {
                    args[i] = scanner.nextFloat();
                    ok = !Float.isNaN(args[i]);
                }
            }
            if (!ok) {
                break;
            }
            switch (kind) {
                case 'M':
                    currentX = startX = args[0] + offsetX;
                    currentY = startY = args[1] + offsetY;
                    path.moveTo(currentX, currentY);
                    // Further coordinate pairs are implicit line-tos.
                    command = relative ? 'l' : 'L';
                    break;
                case 'L':
                    currentX = args[0] + offsetX;
                    currentY = args[1] + offsetY;
                    path.lineTo(currentX, currentY);
                    break;
                case 'H':
                    currentX = args[0] + offsetX;
                    path.lineTo(currentX, currentY);
                    break;
                case 'V':
                    currentY = args[0] + offsetY;
                    path.lineTo(currentX, currentY);
                    break;
                case 'C':
                    controlX = args[2] + offsetX;
                    controlY = args[3] + offsetY;
                    currentX = args[4] + offsetX;
                    currentY = args[5] + offsetY;
                    path.cubicTo(args[0] + offsetX, args[1] + offsetY, controlX, controlY, currentX, currentY);
                    break;
                case 'S': {
                    float x1 = (previous == 'C' || previous == 'S') ? 2 * currentX - controlX : currentX;
                    float y1 = (previous == 'C' || previous == 'S') ? 2 * currentY - controlY : currentY;
                    controlX = args[0] + offsetX;
                    controlY = args[1] + offsetY;
                    currentX = args[2] + offsetX;
                    currentY = args[3] + offsetY;
                    path.cubicTo(x1, y1, controlX, controlY, currentX, currentY);
                    break;
                }
                case 'Q':
                    controlX = args[0] + offsetX;
                    controlY = args[1] + offsetY;
                    currentX = args[2] + offsetX;
                    currentY = args[3] + offsetY;
                    path.quadTo(controlX, controlY, currentX, currentY);
                    break;
                case 'T':
                    controlX = (previous == 'Q' || previous == 'T') ? 2 * currentX - controlX : currentX;
                    controlY = (previous == 'Q' || previous == 'T') ? 2 * currentY - controlY : currentY;
                    currentX = args[0] + offsetX;
                    currentY = args[1] + offsetY;
                    path.quadTo(controlX, controlY, currentX, currentY);
                    break;
                case 'A':
                    currentX = args[5] + offsetX;
                    currentY = args[6] + offsetY;
                    path.arcTo(Math.abs(args[0]), Math.abs(args[1]), args[2], args[3] != 0, args[4] != 0, currentX, currentY);
                    break;
                default:
                    break;
            }
            previous = kind;
            scanner.skipSeparators();
        }
        return path;
    }

    /**
     * Reads numbers, names and flags out of attribute text.
     */
    private static final class NumberScanner {
        private final String text;
        private int position;

        NumberScanner(String text) {
            this.text = text;
        }

        boolean atEnd() {
            return position >= text.length();
        }

        char peek() {
            return text.charAt(position);
        }

        void advance() {
            position++;
        }

        boolean consume(char ch) {
            if (!atEnd() && text.charAt(position) == ch) {
                position++;
                return true;
            }
            return false;
        }

        void skipWhitespace() {
            while (!atEnd() && Character.isWhitespace(text.charAt(position))) {
                position++;
            }
        }

        /** Whitespace and at most one comma. */
        void skipSeparators() {
            skipWhitespace();
            if (consume(',')) {
                skipWhitespace();
            }
        }

        boolean atNumber() {
            if (atEnd()) {
                return false;
            }
            char ch = text.charAt(position);
            return (ch >= '0' && ch <= '9') || ch == '-' || ch == '+' || ch == '.';
        }

        String nextName() {
            int start = position;
            while (!atEnd() && Character.isLetter(text.charAt(position))) {
                position++;
            }
            return text.substring(start, position);
        }

        /** An arc flag, a single 0 or 1 (it may touch the next number); -1 when missing. */
        int nextFlag() {
            if (atEnd()) {
                return -1;
            }
            char ch = text.charAt(position);
            if (ch == '0' || ch == '1') {
                position++;
                return ch - '0';
            }
            return -1;
        }

        /** The next number, or NaN (nothing consumed) when there is none. */
        float nextFloat() {
            int start = position;
            int i = position;
            int length = text.length();
            if (i < length && (text.charAt(i) == '-' || text.charAt(i) == '+')) {
                i++;
            }
            int digits = 0;
            while (i < length && Character.isDigit(text.charAt(i))) {
                i++;
                digits++;
            }
            if (i < length && text.charAt(i) == '.') {
                i++;
                while (i < length && Character.isDigit(text.charAt(i))) {
                    i++;
                    digits++;
                }
            }
            if (digits == 0) {
                return Float.NaN;
            }
            if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                int e = i + 1;
                if (e < length && (text.charAt(e) == '-' || text.charAt(e) == '+')) {
                    e++;
                }
                if (e < length && Character.isDigit(text.charAt(e))) {
                    while (e < length && Character.isDigit(text.charAt(e))) {
                        e++;
                    }
                    i = e;
                }
            }
            try {
                float value = Float.parseFloat(text.substring(start, i));
                position = i;
                return value;
            } catch (NumberFormatException ex) {
                return Float.NaN;
            }
        }
    }
}
