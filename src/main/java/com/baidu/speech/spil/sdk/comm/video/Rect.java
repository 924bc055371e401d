/*
 * Holds an integer rectangle whose y axis grows upward, so top is y plus height and right is x
 * plus width. It compares two rectangles in three ways: diff gives one relative displacement
 * ratio, borderDiff packs per-axis inset ratios into RectDiff, and covered tests containment.
 * Equality and hashing both use all four fields, which keeps them consistent for hash-based
 * collections.
 */
package com.baidu.speech.spil.sdk.comm.video;

import java.util.Objects;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int right() {
        return this.x + this.width;
    }

    public int top() {
        return this.y + this.height;
    }

    /**
     * Takes the larger edge shift on each axis, scales it by the smaller of the two widths or
     * heights, and returns the greater ratio; null counts as a full change of 1. Example:
     * (0,0,100,100) against (10,0,100,100) gives 10/100 = 0.1.
     */
    public float diff(Rect rect) {
        if (rect == null) {
            return 1;
        }
        int l = Math.max(Math.abs(rect.x - this.x),
                Math.abs(rect.x + rect.width - this.x - this.width));
        int h = Math.max(Math.abs(rect.y - this.y),
                Math.abs(rect.y + rect.height - this.y - this.height));
        return Math.max((float) l / (float) Math.min(rect.width, this.width), (float) h / (float) Math.min(rect.height, this.height));
    }

    public RectDiff borderDiff(Rect rect) {
        RectDiff rectDiff = new RectDiff();
        if (rect == null) {
            return rectDiff;
        }
        // Each value is the gap from this edge inward to rect's matching edge, as a fraction of
        // this size, and it goes negative where rect crosses that edge. Example: this
        // (0,0,100,100) and rect (10,20,70,60) give X 0.1~0.2 and Y 0.2~0.2.
        float l = (float) (rect.x - this.x) / (float) this.width;
        float r = (float) (this.x + this.width - rect.x - rect.width) / (float) this.width;
        float t = (float) (rect.y - this.y) / (float) this.height;
        float b = (float) (this.y + this.height - rect.y - rect.height) / (float) this.height;
        rectDiff.minDiffX = Math.min(l, r);
        rectDiff.maxDiffX = Math.max(l, r);
        rectDiff.minDiffY = Math.min(t, b);
        rectDiff.maxDiffY = Math.max(t, b);
        return rectDiff;
    }

    public static class RectDiff {
        public float minDiffX;
        public float maxDiffX;
        public float minDiffY;
        public float maxDiffY;

        /**
         * These defaults put min above max; borderDiff returns them unchanged for a null argument.
         */
        public RectDiff() {
            maxDiffX = maxDiffY = 0;
            minDiffX = minDiffY = 1;
        }

        @Override
        public String toString() {
            return String.format("RectDiff[%f~%f,%f~%f]", minDiffX, maxDiffX,minDiffY, maxDiffY);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rect rect = (Rect) o;
        return x == rect.x && y == rect.y && width == rect.width && height == rect.height;
    }

    public boolean covered(Rect rect) {
        // True when this origin is at or before rect's on both axes and this right and top edges
        // are at or beyond rect's.
        return this.x <= rect.x && this.y <= rect.y && this.right() >= rect.right() && this.top() >= rect.top();
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height);
    }

    @Override
    public String toString() {
        return String.format("Rect[(%d,%d),(%d,%d) -> (%d, %d)]",
                this.x, this.y, this.x + this.width, this.y + this.height, this.width, this.height);
    }
}
