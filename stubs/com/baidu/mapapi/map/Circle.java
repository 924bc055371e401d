// Stand-in for com.baidu.mapapi.map.Circle (map SDK: a circle overlay).
package com.baidu.mapapi.map;

public class Circle extends Overlay {
}
