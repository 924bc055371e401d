/*
 * Mutable holder for a grid layout. Capacity is fixed at construction, while rows, depth and
 * columns start at 0 until set. All four fields are public, so the getters and setters are
 * optional access paths.
 */
package com.baidu.hi.voice.interactor;

public class GridConfig {
    public final int capacity;
    public int rows;
    public int depth;
    public int columns;

    public GridConfig(int capacity){
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getRows() {
        return rows;
    }

    public int getDepth() {
        return depth;
    }

    public int getColumns() {
        return columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
