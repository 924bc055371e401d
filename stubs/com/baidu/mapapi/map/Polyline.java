// Stand-in for com.baidu.mapapi.map.Polyline (map SDK: a polyline overlay).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
