// Stand-in for com.baidu.mapapi.search.core.PoiInfo (maps SDK): one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public enum POITYPE { POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE }

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
    public POITYPE type = POITYPE.POINT;
}
