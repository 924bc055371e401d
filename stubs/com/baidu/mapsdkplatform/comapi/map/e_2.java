// Stand-in for com.baidu.mapsdkplatform.comapi.map.e_2 (map SDK (engine): custom map style loader).
package com.baidu.mapsdkplatform.comapi.map;

public class e_2 {
    /** Outcome of loading a custom style. */
    public interface a_2 {
        void a(int errorCode, String partnerId, String style);

        void a(boolean status, String partnerId);

        void a(String partnerId);
    }
}
