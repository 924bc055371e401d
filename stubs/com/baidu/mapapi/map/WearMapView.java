// Stand-in for com.baidu.mapapi.map.WearMapView (map SDK: the map view for watches; this build has no map engine, so it is an empty frame).
package com.baidu.mapapi.map;

public class WearMapView extends android.widget.FrameLayout {
    private boolean customStyleEnabled;

    public WearMapView(android.content.Context context) {
        super(context);
    }

    public WearMapView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }
}
