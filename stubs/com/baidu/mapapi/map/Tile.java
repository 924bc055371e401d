// Stand-in for com.baidu.mapapi.map.Tile (map SDK: one map tile picture).
package com.baidu.mapapi.map;

public class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
