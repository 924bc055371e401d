/*
 * Relays the three custom map style loading events of a WearMapView to an optional
 * CustomMapStyleCallBack. In each case the view's own handling runs only when there is no callback
 * or the callback returns false. A true return skips it entirely.
 */
package com.baidu.mapapi.map;

import android.text.TextUtils;

class am_2 implements com.baidu.mapsdkplatform.comapi.map.e_2.a_2 {
    public final CustomMapStyleCallBack a;
    public final WearMapView c;
    public final MapCustomStyleOptions b;

    public am_2(WearMapView wearMapView, CustomMapStyleCallBack customMapStyleCallBack, MapCustomStyleOptions mapCustomStyleOptions) {
        this.c = wearMapView;
        this.a = customMapStyleCallBack;
        this.b = mapCustomStyleOptions;
    }

    @Override // com.baidu.mapsdkplatform.comapi.map.e_2.a_2
    public void a(int errCode, String partnerId, String style) {
        // On failure, the style string is applied together with the options in b, unless
        // WearMapView.a(c) returns true.
        if (this.a == null || !this.a.onCustomMapStyleLoadFailed(errCode, partnerId, style)) {
            if (!WearMapView.a(this.c)) {
                WearMapView.a(this.c, style, this.b);
            }
        }
    }

    @Override // com.baidu.mapsdkplatform.comapi.map.e_2.a_2
    public void a(boolean status, String partnerId) {
        if (this.a == null || !this.a.onCustomMapStyleLoadSuccess(status, partnerId)) {
            // An empty or null partnerId skips both applying the id and enabling the custom style.
            if (!TextUtils.isEmpty(partnerId)) {
                WearMapView.a(this.c, partnerId, "");
                this.c.setMapCustomStyleEnable(true);
            }
        }
    }

    @Override // com.baidu.mapsdkplatform.comapi.map.e_2.a_2
    public void a(String partnerId) {
        if (this.a == null || !this.a.onPreLoadLastCustomMapStyle(partnerId)) {
            // True is passed to WearMapView.a before partnerId and the options in b are applied,
            // using the same three-argument call the failure path makes with its style string.
            WearMapView.a(this.c, true);
            WearMapView.a(this.c, partnerId, this.b);
        }
    }
}
