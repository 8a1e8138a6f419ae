/*
 * Stand-in for AndroidSVG's com.caverock.androidsvg.RenderOptions (the variant the project uses;
 * no registry serves it). Written from the project's callers: a view port that fixes the size of
 * SVG.renderToPicture, and a CSS snippet. The game's art is styled by fill alone, so the CSS is
 * kept but not applied.
 */
package com.caverock.androidsvg;

import android.graphics.RectF;

public class RenderOptions {
    RectF viewPort;
    String css;

    public RenderOptions() {
    }

    public RenderOptions viewPort(float minX, float minY, float width, float height) {
        this.viewPort = new RectF(minX, minY, minX + width, minY + height);
        return this;
    }

    /**
     * AndroidSVG applies these rules while rendering; here nothing reads the stored string.
     */
    public RenderOptions css(String css) {
        this.css = css;
        return this;
    }
}
