// Stand-in for com.baidu.mapsdkplatform.comapi.map.w_2 (map SDK (engine): a map status; a is the zoom level).
package com.baidu.mapsdkplatform.comapi.map;

public class w_2 {
    public float a;
}
