/*
 * Static hooks that the JaldeNia listener presenters hand events to when they have no handling of
 * their own. Each hook takes the forwarding listener as its first argument. The class is final and
 * every method is static, so it holds no state. Only dispatchRefreshCaptions and
 * dispatchUpdateCaptions take nothing besides the listener.
 */
package galrator;

import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;

public final class JaldeNiaDispatch {
    public static void dispatchLoadResult(JaldeNiaListener listener, @JaldeNiaLogic.LoadResult int resultType) {

    }

    public static void dispatchRefreshCaptions(JaldeNiaListener listener) {

    }

    public static void dispatchUpdateCaptions(JaldeNiaListener listener) {

    }

    public static void dispatchCreateFastRecordFailed(JaldeNiaListener listener, boolean recordingState) {

    }

    public static void dispatchCaptionsMoreEvent(JaldeNiaListener listener, int eventType) {

    }

    public static void dispatchRecordingChange(JaldeNiaListener listener, final boolean isRecording, final long memberId) {

    }

    public static void dispatchMoreRedDotVisible(JaldeNiaListener listener, boolean visible) {

    }

    public static void dispatchAutoFillChanged(JaldeNiaListener listener, boolean isAuto) {

    }

    public static void dispatchTagListChanged(JaldeNiaListener listener, boolean clearAll) {

    }

    public static void dispatchViewRecordContext(JaldeNiaListener listener, int context) {

    }

    public static void dispatchCaptionsPanel(JaldeNiaListener listener, boolean open) {

    }
}
