// Stand-in for com.baidu.mapapi.map.MapStatusUpdate (maps SDK): a change of the map status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
