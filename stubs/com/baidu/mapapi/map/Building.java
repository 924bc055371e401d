// Stand-in for com.baidu.mapapi.map.Building (map SDK: an indoor building overlay).
package com.baidu.mapapi.map;

public class Building extends Overlay {
    private int buildingId;

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int id) {
        buildingId = id;
    }
}
