// Stand-in for com.baidu.platform.comapi.basestruct.GeoPoint (map SDK: a point in map coordinates).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private double latitudeE6;
    private double longitudeE6;

    public GeoPoint(double latitudeE6, double longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public double getLatitudeE6() {
        return latitudeE6;
    }

    public double getLongitudeE6() {
        return longitudeE6;
    }

    public void setLatitudeE6(double v) {
        latitudeE6 = v;
    }

    public void setLongitudeE6(double v) {
        longitudeE6 = v;
    }
}
