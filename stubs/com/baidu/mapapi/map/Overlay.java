// Stand-in for com.baidu.mapapi.map.Overlay (map SDK: something drawn on the map; its state is written to and read from a Bundle).
package com.baidu.mapapi.map;

public abstract class Overlay {
    /** The map's side of an overlay's life. */
    public interface a_2 {
        boolean d(Overlay overlay);

        com.baidu.mapapi.model.LatLngBounds a(Overlay overlay);

        void b(Overlay overlay);

        void c(Overlay overlay);
    }

    protected a_2 listener;
    protected boolean visible = true;
    protected int zIndex;
    protected android.os.Bundle extraInfo;

    /** Writes this overlay's state into the bundle and returns it. */
    public android.os.Bundle a(android.os.Bundle bundle) {
        bundle.putString("type", getClass().getSimpleName());
        bundle.putBoolean("visibility", visible);
        bundle.putInt("z_index", zIndex);
        return bundle;
    }

    /** The bundle that removes this overlay. */
    public android.os.Bundle a() {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("type", getClass().getSimpleName());
        return b;
    }

    public void remove() {
        if (listener != null) {
            listener.b(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (listener != null) {
            listener.c(this);
        }
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public android.os.Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(android.os.Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
