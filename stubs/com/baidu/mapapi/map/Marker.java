// Stand-in for com.baidu.mapapi.map.Marker (map SDK: a point marker; v holds its animation frames, b its icon).
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    public BitmapDescriptor b;
    public java.util.ArrayList<BitmapDescriptor> v;
}
