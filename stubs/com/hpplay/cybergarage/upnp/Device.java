// Stand-in for com.hpplay.cybergarage.upnp.Device of the screen-cast SDK (not served):
// a UPnP device found on the network: its name and description location.
package com.hpplay.cybergarage.upnp;

public class Device {
    private final String friendlyName;
    private final String location;

    public Device(String friendlyName, String location) {
        this.friendlyName = friendlyName;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getLocation() {
        return location;
    }
}
