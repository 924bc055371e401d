// Stand-in for com.baidu.mapapi.map.InfoWindow (map SDK: a pop-up window over the map).
package com.baidu.mapapi.map;

public class InfoWindow {
    /** The map's side of a window's life. */
    public interface a_2 {
        void a(InfoWindow window);

        void b(InfoWindow window);
    }

    private final android.view.View view;
    private final com.baidu.mapapi.model.LatLng position;
    private final int yOffset;

    public InfoWindow(android.view.View view, com.baidu.mapapi.model.LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public android.view.View getView() {
        return view;
    }

    public com.baidu.mapapi.model.LatLng getPosition() {
        return position;
    }

    public int getYOffset() {
        return yOffset;
    }
}
