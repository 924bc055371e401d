// Stand-in for org.webrtc.video.gles.ConfigManager of the vendor-modified WebRTC (the app's media engine; not served):
// creates EglBase instances.
package org.webrtc.video.gles;

public class ConfigManager {
    public static EglBase createEglBase(EglBase.Context sharedContext, int[] configAttributes) {
        return EglBase.create(sharedContext, configAttributes);
    }
}
