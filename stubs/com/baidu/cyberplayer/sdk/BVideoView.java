// Stand-in for com.baidu.cyberplayer.sdk.BVideoView (video player SDK): plays with
// android.widget.VideoView and hands its events to the SDK's listener kinds.
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BVideoView extends VideoView {
    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(BMediaController controller) {
        super.setMediaController(controller);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        super.setOnPreparedListener(l == null ? null : mp -> l.onPrepared());
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        super.setOnCompletionListener(l == null ? null : mp -> l.onCompletion());
    }

    public void setOnErrorListener(OnErrorListener l) {
        super.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(what, extra));
    }

    public void setOnInfoListener(OnInfoListener l) {
        super.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(what, extra));
    }
}
