// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (maps SDK): an icon for a map overlay.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
