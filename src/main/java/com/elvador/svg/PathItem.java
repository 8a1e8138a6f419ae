/*
 * Bundles a piece's outline with data derived from it once. The constructor copies and transforms
 * the path, then caches its bounds, which the centre and size getters read.
 */
package com.elvador.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One colourable piece of a picture: its id, its outline in viewBox units (the element's transform
 * already applied), its target colour and the colour group it belongs to.
 */
public class PathItem {
    private final String id;
    private final Path path;
    /**
     * Filled once in the constructor. getPath hands out the live Path, and these bounds are not
     * recomputed afterwards.
     */
    private final RectF bounds = new RectF();
    /**
     * Decimal ARGB as text, e.g. black is "-16777216".
     */
    private volatile String color;
    /**
     * volatile, like color, so a value set on one thread is seen by readers on another.
     */
    private volatile int groupIndex;

    /**
     * The path is copied, so later changes to the given one do not move this piece. The bounds are
     * computed once here.
     */
    public PathItem(String id, Path path, Matrix transform) {
        this.id = id;
        this.path = new Path(path);
        if (transform != null) {
            this.path.transform(transform);
        }
        this.path.computeBounds(bounds, true);
    }

    public String getId() {
        return id;
    }

    public Path getPath() {
        return path;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Pieces of one colour form one group, so the key is the colour itself.
     */
    public String getCategory() {
        return color;
    }

    /**
     * Same key as getCategory: groups are built by one and looked up by the other.
     */
    public String getGroupName() {
        return color;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * The number shown to the player: groups are numbered from 1.
     */
    public int getNumber() {
        // Example: the first group, index 0, is shown as 1.
        return groupIndex + 1;
    }

    public float getCenterX() {
        // Centre of the bounding box, which for a ring or a concave shape can lie outside the
        // piece itself.
        return bounds.centerX();
    }

    public float getCenterY() {
        return bounds.centerY();
    }

    public float getWidth() {
        return bounds.width();
    }

    public float getHeight() {
        return bounds.height();
    }
}
