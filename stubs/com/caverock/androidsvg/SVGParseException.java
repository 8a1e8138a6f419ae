/*
 * Stand-in for AndroidSVG's com.caverock.androidsvg.SVGParseException (the variant the project
 * uses; no registry serves it). Written from the project's callers: a checked exception thrown
 * when an SVG document cannot be read.
 */
package com.caverock.androidsvg;

public class SVGParseException extends Exception {

    public SVGParseException(String message) {
        super(message);
    }

    public SVGParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
