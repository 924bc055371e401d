/*
 * Click handler that steps the zoom up to the next whole level, capped at the controller's
 * maximum. For example, 12.4 rises to 13, and a whole 12 also becomes 13 through the increment
 * branch.
 */
package com.baidu.mapapi.map;

import android.view.View;

class aj_2 implements View.OnClickListener {
    public final TextureMapView a;

    public aj_2(TextureMapView textureMapView) {
        this.a = textureMapView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        float zoomLevel = TextureMapView.b(this.a).getZoomLevel();
        int prezoom = (int) zoomLevel;
        // The int cast truncates, so for a positive zoom a ceiling that differs from it means
        // there is a fractional part.
        if (((int) Math.ceil((double) zoomLevel)) != prezoom) {
            zoomLevel = (float) Math.ceil((double) zoomLevel);
        } else {
            zoomLevel += 1.0f;
        }
        float max = Math.min(zoomLevel, TextureMapView.b(this.a).getController().mMaxZoomLevel);
        BaiduMap.mapStatusReason |= 16;
        TextureMapView.b(this.a).setZoomLevel(max);
    }
}
