// Stand-in for com.baidu.mapapi.search.share.LocationShareURLOption (maps SDK): the place to share.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

public class LocationShareURLOption {
    String name;
    String snippet;
    LatLng location;

    public LocationShareURLOption name(String name) { this.name = name; return this; }
    public LocationShareURLOption snippet(String snippet) { this.snippet = snippet; return this; }
    public LocationShareURLOption location(LatLng location) { this.location = location; return this; }
}
