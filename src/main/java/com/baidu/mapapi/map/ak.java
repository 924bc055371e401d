/*
 * Runnable that, when run, removes the captured view from the captured TextureMapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

class ak implements Runnable {
    public final TextureMapView b;
    public final View a;

    public ak(TextureMapView textureMapView, View view) {
        this.b = textureMapView;
        this.a = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.b.removeView(this.a);
    }
}
