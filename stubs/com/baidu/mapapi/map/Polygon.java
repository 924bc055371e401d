// Stand-in for com.baidu.mapapi.map.Polygon (map SDK: a polygon overlay).
package com.baidu.mapapi.map;

public class Polygon extends Overlay {
}
