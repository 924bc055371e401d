// Stand-in for com.baidu.webkit.sdk.GeolocationPermissions (web engine SDK).
package com.baidu.webkit.sdk;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
