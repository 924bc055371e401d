// Stand-in for com.hpplay.sdk.source.browse.api.LelinkMultiServiceInfo of the screen-cast SDK (not
// served): a group of cast receivers led by a master receiver.
package com.hpplay.sdk.source.browse.api;

import java.util.ArrayList;
import java.util.List;

public class LelinkMultiServiceInfo extends LelinkServiceInfo {
    private LelinkServiceInfo masterLelinkServiceInfo;
    private final List<LelinkServiceInfo> slaveLelinkServiceInfos = new ArrayList<>();

    public LelinkServiceInfo getMasterLelinkServiceInfo() {
        return masterLelinkServiceInfo;
    }

    /** The master receiver; the group takes its address. */
    public void setMasterLelinkServiceInfo(LelinkServiceInfo master) {
        masterLelinkServiceInfo = master;
        if (master != null) {
            setIp(master.getIp());
            setPort(master.getPort());
        }
    }

    public List<LelinkServiceInfo> getSlaveLelinkServiceInfos() {
        return slaveLelinkServiceInfos;
    }
}
