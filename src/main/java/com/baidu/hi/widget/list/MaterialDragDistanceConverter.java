/*
 * Maps a raw drag distance to how far the refresh header moves, with damped movement past the
 * maximum.
 */
package com.baidu.hi.widget.list;

/**
 * Use the material drag distance converter for pulling the refresh header.
 */
public class MaterialDragDistanceConverter implements DragDistanceConverter {

    @Override
    public float convert(float dragDist, float maxDragDist) {

        float originalDragPercent = dragDist / maxDragDist;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));

        float extraOS = Math.abs(dragDist) - maxDragDist;

        float slingshotDist = maxDragDist;

        // Overshoot as a fraction of maxDragDist, clamped to 0..2; e.g. max 100, drag 150 gives
        // extraOS 50 and 0.5.
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);

        // Continuing the example: (0.125 - 0.015625) * 2 = 0.21875, so extraMove is 43.75 and the
        // result is (int) 143.75 = 143.
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2;

        float extraMove = (slingshotDist) * tensionPercent * 2;

        return (int) (maxDragDist * dragPercent + extraMove);
    }
}
