/*
 * Bridges Overlay objects to their BaiduMap through the overlay callback interface. Overlays are
 * written into a Bundle by overlay.a(...) and sent to the object from BaiduMap.e. When
 * OverlayUtil.isOverlayUpgrade() is true, Arc, Circle, Polygon and Polyline go through BaiduMap.a
 * for removal or BaiduMap.b for updates instead. The removal and add/refresh callbacks both do
 * nothing while BaiduMap.f returns true. Besides the collection from BaiduMap.g, they keep the
 * collections from h, i and j in step.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;

class e_2 implements Overlay.a_2 {
    public final BaiduMap a;

    @Override // com.baidu.mapapi.map.Overlay.a_2
    public boolean d(Overlay overlay) {
        // Returns true only when the collection from BaiduMap.g exists and does not yet contain
        // the overlay. A null collection yields false.
        if (BaiduMap.g(this.a) == null || BaiduMap.g(this.a).contains(overlay)) {
            return false;
        }
        return true;
    }

    public e_2(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override // com.baidu.mapapi.map.Overlay.a_2
    public LatLngBounds a(Overlay overlay) {
        // Returns null if either the object from BaiduMap.e or the overlay is null. Otherwise the
        // overlay writes itself into a fresh Bundle, and c on that object returns the bounds.
        if (BaiduMap.e(this.a) == null || overlay == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        overlay.a(bundle);
        return BaiduMap.e(this.a).c(bundle);
    }

    @Override // com.baidu.mapapi.map.Overlay.a_2
    public void b(Overlay overlay) {
        if (!BaiduMap.f(this.a)) {
            // Only overlays present in the g collection are sent for removal, and each one is
            // dropped from g afterwards.
            if (overlay != null && BaiduMap.g(this.a).contains(overlay)) {
                if (OverlayUtil.isOverlayUpgrade()) {
                    if (overlay instanceof Arc) {
                        BaiduMap.a(this.a, overlay);
                    } else if (overlay instanceof Circle) {
                        BaiduMap.a(this.a, overlay);
                    } else if (overlay instanceof Polygon) {
                        BaiduMap.a(this.a, overlay);
                    } else if (overlay instanceof Polyline) {
                        BaiduMap.a(this.a, overlay);
                    } else {
                        // The Bundle from the no-argument overlay.a() is passed to g on the object
                        // from BaiduMap.e, but only if that object exists.
                        Bundle removeOverlayBundle = overlay.a();
                        if (BaiduMap.e(this.a) != null) {
                            BaiduMap.e(this.a).g(removeOverlayBundle);
                        }
                    }
                } else {
                    Bundle removeOverlayBundle2 = overlay.a();
                    if (BaiduMap.e(this.a) != null) {
                        BaiduMap.e(this.a).g(removeOverlayBundle2);
                    }
                }
                BaiduMap.g(this.a).remove(overlay);
            }
            // The h and i collections are cleaned independently of g, so an overlay is dropped
            // from them even when g did not contain it.
            if (overlay != null && BaiduMap.h(this.a).contains(overlay)) {
                BaiduMap.h(this.a).remove(overlay);
            }
            if (overlay != null && BaiduMap.i(this.a).contains(overlay)) {
                BaiduMap.i(this.a).remove(overlay);
            }
            // Entries found in j are cast to Marker and removed only when their v list is
            // non-null. When j becomes empty, d(false) is sent to the object from BaiduMap.e.
            if (overlay != null && BaiduMap.j(this.a).contains(overlay)) {
                Marker marker = (Marker) overlay;
                if (marker.v != null) {
                    BaiduMap.j(this.a).remove(marker);
                    if (BaiduMap.j(this.a).size() == 0 && BaiduMap.e(this.a) != null) {
                        BaiduMap.e(this.a).d(false);
                    }
                }
            }
        }
    }

    @Override // com.baidu.mapapi.map.Overlay.a_2
    public void c(Overlay overlay) {
        // When true, the marker has already been re-sent through d below, so the generic update
        // further down is skipped for it.
        boolean isMarker = false;
        if (!BaiduMap.f(this.a)) {
            if (overlay != null && BaiduMap.g(this.a).contains(overlay)) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    if (marker.b != null) {
                        ArrayList<BitmapDescriptor> list = marker.v;
                        // A marker with a non-null b and two or more descriptors in v is removed
                        // and has v cleared. It is then re-sent through d with a fresh Bundle and
                        // added to g again. With exactly one descriptor, this path is skipped and
                        // the generic update applies.
                        if (list != null && list.size() > 1) {
                            Bundle marker2Bundle = new Bundle();
                            if (!(BaiduMap.e(this.a) == null || BaiduMap.f(this.a))) {
                                marker.remove();
                                marker.v.clear();
                                BaiduMap.e(this.a).d(overlay.a(marker2Bundle));
                                BaiduMap.g(this.a).add(overlay);
                                isMarker = true;
                            }
                        }
                    } else {
                        // When b is null and v is non-empty, the marker is removed from j before
                        // being added, so j holds it once. Then d(true) is sent.
                        ArrayList<BitmapDescriptor> list2 = marker.v;
                        if (!(list2 == null || list2.size() == 0)) {
                            if (BaiduMap.j(this.a).contains(marker)) {
                                BaiduMap.j(this.a).remove(marker);
                            }
                            BaiduMap.j(this.a).add(marker);
                            if (BaiduMap.e(this.a) != null) {
                                BaiduMap.e(this.a).d(true);
                            }
                        }
                    }
                }
                // The generic update, through f or BaiduMap.b, runs for each overlay in g unless
                // the multi-descriptor path has already handled it or the object from BaiduMap.e
                // is null.
                if (!(BaiduMap.e(this.a) == null || isMarker || BaiduMap.f(this.a))) {
                    if (OverlayUtil.isOverlayUpgrade()) {
                        if (overlay instanceof Arc) {
                            BaiduMap.b(this.a, overlay);
                        } else if (overlay instanceof Circle) {
                            BaiduMap.b(this.a, overlay);
                        } else if (overlay instanceof Polygon) {
                            BaiduMap.b(this.a, overlay);
                        } else if (overlay instanceof Polyline) {
                            BaiduMap.b(this.a, overlay);
                        } else {
                            Bundle bundle = new Bundle();
                            BaiduMap.e(this.a).f(overlay.a(bundle));
                        }
                    } else {
                        Bundle bundle2 = new Bundle();
                        BaiduMap.e(this.a).f(overlay.a(bundle2));
                    }
                }
            }
            // Removing before adding keeps a single entry per overlay. A Marker always ends up in
            // h and a Building in i, even when g did not contain the overlay.
            if (BaiduMap.h(this.a).contains(overlay)) {
                BaiduMap.h(this.a).remove(overlay);
            }
            if (BaiduMap.i(this.a).contains(overlay)) {
                BaiduMap.i(this.a).remove(overlay);
            }
            if (overlay instanceof Marker) {
                BaiduMap.h(this.a).add((Marker) overlay);
            }
            if (overlay instanceof Building) {
                BaiduMap.i(this.a).add((Building) overlay);
            }
        }
    }
}
