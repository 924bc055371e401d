/*
 * When a building floor animation stops for an id, scans the collection from BaiduMap.i. Each
 * Building whose id matches is passed to onBuildingFloorAnimationStop on the object from
 * BaiduMap.k. Duplicates get one call each, and no match gets no call.
 */
package com.baidu.mapapi.map;

class g_2 implements com.baidu.platform.comapi.map.al_2 {
    public final BaiduMap a;

    public g_2(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override // com.baidu.platform.comapi.map.al_2
    public void a(int id) {
        for (int i = 0; i < BaiduMap.i(this.a).size(); i++) {
            if (((Building) BaiduMap.i(this.a).get(i)).getBuildingId() == id) {
                BaiduMap.k(this.a).onBuildingFloorAnimationStop((Building) BaiduMap.i(this.a).get(i));
            }
        }
    }
}
