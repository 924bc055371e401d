// Stand-in for com.baidu.webkit.sdk.abtest.ABTestSDK (web engine SDK): no experiments are switched on.
package com.baidu.webkit.sdk.abtest;

public class ABTestSDK {
    public static boolean isUseSoftlinkZeusEnabled() {
        return false;
    }
}
