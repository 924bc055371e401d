/*
 * Routes InfoWindow callbacks to the owning BaiduMap. One hides the given window through the
 * public hideInfoWindow, and the other passes the window to BaiduMap.a.
 */
package com.baidu.mapapi.map;

class f_2 implements InfoWindow.a_2 {
    public final BaiduMap a;

    public f_2(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override // com.baidu.mapapi.map.InfoWindow.a_2
    public void a(InfoWindow infoWindow) {
        this.a.hideInfoWindow(infoWindow);
    }

    @Override // com.baidu.mapapi.map.InfoWindow.a_2
    public void b(InfoWindow infoWindow) {
        BaiduMap.a(this.a, infoWindow);
    }
}
