/*
 * Callback interface through which native code hands each video frame to a receiver.
 */
package org.webrtc.video;

import org.webrtc.jni.CalledByNative;
import org.webrtc.video.frame.VideoFrame;

public interface VideoSink {
	@CalledByNative
	void onFrame(VideoFrame frame, boolean backToFront);
}
