/*
 * Two tables are filled once in the static initializer. For v_2, TextureView maps to 1 and
 * GLSurfaceView to 2. For MyLocationConfiguration.LocationMode, COMPASS maps to 1, FOLLOWING to 2
 * and NORMAL to 3.
 */
package com.baidu.mapapi.map;

// Lookup tables from enum ordinals to switch case indexes.
class d_2 {
    /**
     * Sized from values().length so that every ordinal has a slot. Ordinals that are not assigned
     * below keep the default 0.
     */
    public static final int[] $SwitchMap$com$baidu$mapsdkplatform$comapi$map$v_2 = new int[com.baidu.mapsdkplatform.comapi.map.v_2.values().length];
    public static final int[] $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode;

    static {
        // Each assignment has its own try, so a constant missing at runtime raises
        // NoSuchFieldError, which is swallowed. Its slot stays 0 while the other entries are still
        // filled.
        try {
            $SwitchMap$com$baidu$mapsdkplatform$comapi$map$v_2[com.baidu.mapsdkplatform.comapi.map.v_2.TextureView.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mapsdkplatform$comapi$map$v_2[com.baidu.mapsdkplatform.comapi.map.v_2.GLSurfaceView.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // This table is created inside the static block, after the v_2 table has been filled.
        $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode = new int[MyLocationConfiguration.LocationMode.values().length];
        try {
            $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.COMPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.FOLLOWING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
