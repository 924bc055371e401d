// Stand-in for com.baidu.speech.spil.sdk.plugin.ptzfilter.PTZEventListener (video call engine): camera
// pan/tilt/zoom moves.
package com.baidu.speech.spil.sdk.plugin.ptzfilter;

public interface PTZEventListener {
    void onMove(float pan, float tilt, float zoom, boolean isMin, long deviceId);
}
