// Stand-in for com.baidu.mapapi.map.FileTileProvider (map SDK: gives tiles from local files).
package com.baidu.mapapi.map;

public abstract class FileTileProvider {
    public abstract Tile getTile(int x, int y, int z);
}
