/*
 * Click handler that steps the zoom down to the next whole level, never below the controller's
 * minimum. A fractional zoom such as 12.4 drops to 12, while a whole zoom such as 12 drops to 11.
 */
package com.baidu.mapapi.map;

import android.view.View;

class ai_2 implements View.OnClickListener {
    public final TextureMapView a;

    public ai_2(TextureMapView textureMapView) {
        this.a = textureMapView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        float zoomLevel = TextureMapView.b(this.a).getZoomLevel();
        double prezoom = (double) zoomLevel;
        if (Math.floor(prezoom) != prezoom) {
            zoomLevel = (float) Math.floor(prezoom);
        } else {
            zoomLevel -= 1.0f;
        }
        float min = Math.max(zoomLevel, TextureMapView.b(this.a).getController().mMinZoomLevel);
        // Bit 16 is set in the shared reason flags before setZoomLevel runs.
        BaiduMap.mapStatusReason |= 16;
        TextureMapView.b(this.a).setZoomLevel(min);
    }
}
