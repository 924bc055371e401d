/*
 * Static hooks that pair a VideoStreamListener with event arguments such as uids, view sizes and
 * renderers. Every body is empty, so each call returns without reaching the listener.
 */
package conference.video;

import org.webrtc.video.render.SurfaceTextureRenderer;

public final class StreamEventDispatcher {

    public static void dispatchShareTop(VideoStreamListener listener, long uid, int viewWidth, int viewHeight) {
    }

    public static void dispatchStopRender(VideoStreamListener listener, SurfaceTextureRenderer renderer, long pinTo, int state) {
    }

    public static void dispatchUserIdChanged(final VideoStreamListener listener, final String speakingUid) {
    }

    public static void dispatchTopView(VideoStreamListener listener, long uid, int viewWidth, int viewHeight) {
    }

    public static void dispatchDingChanged(VideoStreamListener listener, boolean isDing, long fromUid, long toUid) {
    }

    public static void dispatchMemberLeft(VideoStreamListener dispatcher, long uid) {
    }

    public static void dispatchStopShare(VideoStreamListener listener, long uid) {
    }
}
