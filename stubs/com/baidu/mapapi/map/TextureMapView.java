// Stand-in for com.baidu.mapapi.map.TextureMapView (map SDK: a map view drawn on a TextureView; this build has no map engine, so it is an empty frame).
package com.baidu.mapapi.map;

public class TextureMapView extends android.widget.FrameLayout {
    public TextureMapView(android.content.Context context) {
        super(context);
    }

    public TextureMapView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
