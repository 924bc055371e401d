/*
 * Passes each snapshot Bitmap it receives to onSnapshotReady on the object that BaiduMap.L returns
 * for the owning map.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

class c_2 implements com.baidu.platform.comapi.map.c_2 {
    public final BaiduMap a;

    public c_2(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override // com.baidu.platform.comapi.map.c_2
    public void a(Bitmap bitmap) {
        BaiduMap.L(this.a).onSnapshotReady(bitmap);
    }
}
