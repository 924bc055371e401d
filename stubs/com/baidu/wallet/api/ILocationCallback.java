// Stand-in for com.baidu.wallet.api.ILocationCallback (wallet SDK): a location the host app found.
package com.baidu.wallet.api;

import com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel;

public interface ILocationCallback {
    void onReceiveLocation(LightAppLocationModel location);
}
