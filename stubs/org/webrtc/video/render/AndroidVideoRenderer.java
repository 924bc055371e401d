// Stand-in for org.webrtc.video.render.AndroidVideoRenderer of the vendor-modified WebRTC (the app's media engine; not served):
// a renderer the native engine can draw a stream into.
package org.webrtc.video.render;

import org.webrtc.video.VideoSink;

public interface AndroidVideoRenderer extends VideoSink {
}
