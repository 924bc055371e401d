package com.baidu.hi.widget.list;

/**
 * Turns the distance the finger dragged into the distance the refresh header moves.
 */
public interface DragDistanceConverter {
    /**
     * @param dragDist    the distance dragged, in pixels
     * @param maxDragDist the distance at which a release starts the refresh
     * @return the distance the header moves
     */
    float convert(float dragDist, float maxDragDist);
}
