/*
 * Listens for map callbacks on behalf of a TextureMapView and reacts to just one of them, c(w_2),
 * which rebuilds the scale text and its side padding from the current zoom. Every other callback
 * here is either empty or returns false, so this listener never consumes a gesture or touch event.
 * It holds no state of its own. Everything it reads or changes goes through static accessors on
 * the owning view in field a.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapsdkplatform.comapi.map.w_2;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import javax.microedition.khronos.opengles.GL10;

class ah_2 implements com.baidu.platform.comapi.map.ak {
    public final TextureMapView a;

    public ah_2(TextureMapView textureMapView) {
        this.a = textureMapView;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(w_2 mapStatus) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void b(w_2 mapStatus) {
    }

    // Updates the scale bar whenever the clamped zoom level has changed.
    @Override // com.baidu.platform.comapi.map.ak
    public void c(w_2 mapStatus) {
        // If either object is null, nothing is updated and requestLayout is not called. Every call
        // below relies on both being present.
        if (TextureMapView.b(this.a) != null && TextureMapView.b(this.a).getController() != null) {
            float zoom = TextureMapView.b(this.a).getZoomLevel();
            float minZoom = TextureMapView.b(this.a).getController().mMinZoomLevel;
            float maxZoom = TextureMapView.b(this.a).getController().mMaxZoomLevel;
            // Clamp into [minZoom, maxZoom]. For example, with bounds 4 and 21 a zoom of 22.3
            // becomes 21, so both the comparison and the Math.round lookup below work on a bounded
            // value.
            if (zoom < minZoom) {
                zoom = minZoom;
            } else if (zoom > maxZoom) {
                zoom = maxZoom;
            }
            // Only exact equality with the float from TextureMapView.c skips the rebuild, so any
            // difference at all, even 0.01, triggers it. The new clamped zoom is then passed to
            // TextureMapView.a(this.a, zoom) at the end of this branch.
            if (Math.abs(TextureMapView.c(this.a) - zoom) > 0.0f) {
                // The rounded zoom indexes the table from TextureMapView.a(). For example, 15.6
                // rounds to 16 and the Integer stored at 16 is read. That Integer is the length
                // that the text below shows.
                int zoomLevel = ((Integer) TextureMapView.a().get(Math.round(zoom))).intValue();
                float zoomUnitsInMeter = TextureMapView.b(this.a).getController().getZoomUnitsInMeter();
                // The length divided by getZoomUnitsInMeter, truncated to int, gives a width that
                // is split evenly into left and right padding. For example, 500 / 2.5 = 200, which
                // gives 100 on each side.
                int zoomUnits = (int) (((float) zoomLevel) / zoomUnitsInMeter);
                if (TextureMapView.d(this.a) != null) {
                    TextureMapView.d(this.a).setPadding(zoomUnits / 2, 0, zoomUnits / 2, 0);
                }
                // Lengths of 1000 or more are shown divided by 1000 with integer division, so 2500
                // prints as 2. Smaller lengths print unchanged under the second format.
                String str = zoomLevel >= 1000 ? String.format(" %d公里 ", Integer.valueOf(zoomLevel / 1000)) : String.format(" %d米 ", Integer.valueOf(zoomLevel));
                // The targets from e and f receive the same string, and each is null-checked on
                // its own, so one can be absent without blocking the other.
                if (TextureMapView.e(this.a) != null) {
                    TextureMapView.e(this.a).setText(str);
                }
                if (TextureMapView.f(this.a) != null) {
                    TextureMapView.f(this.a).setText(str);
                }
                TextureMapView.a(this.a, zoom);
            }
            // This runs on every call that passes the first null check, whether or not the zoom
            // changed, and is followed by a layout request.
            TextureMapView.g(this.a);
            this.a.requestLayout();
        }
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(GeoPoint geoPoint) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void b(GeoPoint geoPoint) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void c(GeoPoint geoPoint) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void d(GeoPoint geoPoint) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void e(GeoPoint geoPoint) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean a(Point point, w_2 mapStatus) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean b(Point point, Point point1, w_2 mapStatus) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean c(Point point, Point point1, w_2 mapStatus) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean d(Point point, Point point1, w_2 mapStatus) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean a(Point point, Point point1, w_2 mapStatus) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(boolean isFinishedAnimate) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean a(MotionEvent motionEvent, float screenX, float screenY, w_2 mapStatus) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(MotionEvent motionEvent) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(boolean isVoiceOpen, int currentLevel) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a() {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void b() {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void c() {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void d() {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(String url) {
    }

    @Override // com.baidu.platform.comapi.map.ak
    public boolean b(String url) {
        return false;
    }

    @Override // com.baidu.platform.comapi.map.ak
    public void a(GL10 gl, w_2 mapStatus) {
    }
}
