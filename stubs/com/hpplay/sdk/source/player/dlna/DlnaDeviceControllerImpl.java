// Stand-in for com.hpplay.sdk.source.player.dlna.DlnaDeviceControllerImpl (package of the DLNA player) of the screen-cast SDK (not served):
// no UPnP control point runs here, so no renderer is ever reachable: every action reports
// failure and every query reports no value.
package com.hpplay.sdk.source.player.dlna;

import com.hpplay.cybergarage.upnp.Device;
import com.hpplay.cybergarage.upnp.event.EventListener;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DlnaDeviceControllerImpl implements DlnaDeviceController {
    private final String uid;
    private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();

    public DlnaDeviceControllerImpl(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean play(Device device, String url, String metaData) {
        return isConnected(device);
    }

    @Override
    public boolean pause(Device device) {
        return isConnected(device);
    }

    @Override
    public boolean resume(Device device) {
        return isConnected(device);
    }

    @Override
    public boolean stop(Device device) {
        return isConnected(device);
    }

    @Override
    public boolean seek(Device device, String target) {
        return isConnected(device);
    }

    @Override
    public String getMute(Device device) {
        return null;
    }

    @Override
    public HashMap<String, Long> getPositionInfo(Device device) {
        return null;
    }

    @Override
    public String getMediaDuration(Device device) {
        return null;
    }

    @Override
    public String getTransportState(Device device) {
        return null;
    }

    @Override
    public int getMaxVolume(Device device) {
        return -1;
    }

    @Override
    public int getVolume(Device device) {
        return -1;
    }

    @Override
    public boolean setVolume(Device device, int value) {
        return isConnected(device);
    }

    /** No renderer is reachable without a UPnP control point. */
    @Override
    public boolean isConnected(Device device) {
        return false;
    }

    @Override
    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void reset() {
        listeners.clear();
    }
}
