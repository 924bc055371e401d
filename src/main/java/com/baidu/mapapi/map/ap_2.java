/*
 * Click handler that zooms in by one level. It reads the status from E(), adds 1 to its field a,
 * and passes the status back to a with 300. No maximum is checked here.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapsdkplatform.comapi.map.w_2;

class ap_2 implements View.OnClickListener {
    public final WearMapView a;

    public ap_2(WearMapView wearMapView) {
        this.a = wearMapView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        w_2 currentStatus = WearMapView.b(this.a).getBaseMap().E();
        currentStatus.a += 1.0f;
        WearMapView.b(this.a).getBaseMap().a(currentStatus, 300);
    }
}
