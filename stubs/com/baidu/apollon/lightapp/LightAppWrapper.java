// Stand-in for com.baidu.apollon.lightapp.LightAppWrapper (wallet base SDK): its location callback type.
package com.baidu.apollon.lightapp;

import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;

public class LightAppWrapper {
    public interface ILocationCallback {
        void onReceiveLocation(LightAppLocationModel location);
    }
}
