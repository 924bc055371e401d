// Stand-in for com.hpplay.cybergarage.upnp.event.EventListener of the screen-cast SDK (not served):
// told about UPnP event notifications (a state variable's new value).
package com.hpplay.cybergarage.upnp.event;

public interface EventListener {
    void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
