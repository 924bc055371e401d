// Stand-in for com.baidu.mapapi.map.OverlayUtil (map SDK: switches of the overlay drawing).
package com.baidu.mapapi.map;

public class OverlayUtil {
    private static boolean overlayUpgrade;

    public static boolean isOverlayUpgrade() {
        return overlayUpgrade;
    }

    public static void setOverlayUpgrade(boolean upgrade) {
        overlayUpgrade = upgrade;
    }
}
