// Stand-in for org.webrtc.camerafilter.CameraFilterManager of the vendor-modified WebRTC (the app's media engine; not served):
// which filter adaptor class the capture pipeline creates, whether filtering is on, and the
// plugin listener each new adaptor reports to.
package org.webrtc.camerafilter;

public class CameraFilterManager {
    /** What a filter adaptor reports to its plugin. */
    public interface FilterManagerEventListener {
        void onFilterSetupSuccess(Object adaptor);

        void onFilterSetupFailed();

        void onFilterRelease(Object adaptor);

        void onFilterReleased();

        void onFilterError(String error);
    }

    private static final CameraFilterManager INSTANCE = new CameraFilterManager();

    private boolean filterEnable;
    private String filterAdaptorClassName;
    private FilterManagerEventListener pluginListener;

    public static CameraFilterManager getInstance() {
        return INSTANCE;
    }

    synchronized void setFilterEnable(boolean enable) {
        filterEnable = enable;
    }

    synchronized void setFilterAdaptorClassName(String className) {
        filterAdaptorClassName = className;
    }

    synchronized void setPluginListener(FilterManagerEventListener listener) {
        pluginListener = listener;
    }

    public synchronized boolean internalGetFilterEnable() {
        return filterEnable && filterAdaptorClassName != null;
    }

    public synchronized String internalGetFilteAdaptorClassName() {
        return filterAdaptorClassName;
    }

    /** Hooks a newly created adaptor up to the plugin's listener; null when the adaptor goes away. */
    public synchronized void internalCallbackFilterAdaptortoFilterPlugin(IImageFilterAdaptor adaptor) {
        if (adaptor != null) {
            adaptor.setFilterEventListener(pluginListener);
        }
    }
}
