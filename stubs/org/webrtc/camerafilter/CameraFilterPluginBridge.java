// Stand-in for org.webrtc.camerafilter.CameraFilterPluginBridge of the vendor-modified WebRTC (the app's media engine; not served):
// how a filter plugin switches filtering on, names its adaptor class and listens to it.
package org.webrtc.camerafilter;

public class CameraFilterPluginBridge {
    public static void setArPluginEnable(boolean enable) {
        CameraFilterManager.getInstance().setFilterEnable(enable);
    }

    public static void setFilteAdaptorrClassName(String className) {
        CameraFilterManager.getInstance().setFilterAdaptorClassName(className);
    }

    public static void setArPluginEventListener(CameraFilterManager.FilterManagerEventListener listener) {
        CameraFilterManager.getInstance().setPluginListener(listener);
    }
}
