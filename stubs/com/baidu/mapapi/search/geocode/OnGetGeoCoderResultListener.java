// Stand-in for com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (maps SDK).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
