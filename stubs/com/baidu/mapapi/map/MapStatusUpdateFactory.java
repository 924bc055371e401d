// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (maps SDK).
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
