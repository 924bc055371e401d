// Stand-in for com.hpplay.sdk.source.player.dlna.DlnaDeviceController (package of the DLNA player) of the screen-cast SDK (not served):
// the AVTransport/RenderingControl actions on a DLNA renderer.
package com.hpplay.sdk.source.player.dlna;

import com.hpplay.cybergarage.upnp.Device;
import com.hpplay.cybergarage.upnp.event.EventListener;

import java.util.HashMap;

public interface DlnaDeviceController {
    boolean play(Device device, String url, String metaData);

    boolean pause(Device device);

    boolean resume(Device device);

    boolean stop(Device device);

    boolean seek(Device device, String target);

    String getMute(Device device);

    HashMap<String, Long> getPositionInfo(Device device);

    String getMediaDuration(Device device);

    String getTransportState(Device device);

    int getMaxVolume(Device device);

    int getVolume(Device device);

    boolean setVolume(Device device, int value);

    boolean isConnected(Device device);

    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);

    void reset();
}
