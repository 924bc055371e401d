// Stand-in for com.baidu.platform.comapi.map.al_2 (map SDK (engine): indoor floor animation listener).
package com.baidu.platform.comapi.map;

public interface al_2 {
    void a(int buildingId);
}
