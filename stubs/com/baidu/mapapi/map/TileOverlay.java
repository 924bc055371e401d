// Stand-in for com.baidu.mapapi.map.TileOverlay (map SDK: a layer of tiles over the map).
package com.baidu.mapapi.map;

public class TileOverlay {
}
