// Stand-in for com.baidu.searchbox.cloudcontrol.CloudControlManager (performance SDK): remote switches.
// There is no cloud control server here; a request only records the last request type.
package com.baidu.searchbox.cloudcontrol;

public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();
    private String lastRequestType;

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestCloudControl(String type) {
        lastRequestType = type;
    }
}
