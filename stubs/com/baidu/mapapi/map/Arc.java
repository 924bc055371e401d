// Stand-in for com.baidu.mapapi.map.Arc (map SDK: an arc overlay).
package com.baidu.mapapi.map;

public class Arc extends Overlay {
}
