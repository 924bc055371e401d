// Stand-in for com.baidu.speechsynthesizer.engine.SynthesizeEngine (online speech synthesis). The
// synthesis server is not here: fed text is answered with a synthesis error.
package com.baidu.speechsynthesizer.engine;

import android.content.Context;

import com.baidu.speechsynthesizer.param.RequestParams;

public class SynthesizeEngine {
    public static final int ERROR_NO_SERVER = -1;

    private final Context context;
    private final RequestParams params;
    private SynthesizeListener listener;
    private boolean speak;
    private volatile boolean cancelled;

    public SynthesizeEngine(Context context, RequestParams params) {
        this.context = context;
        this.params = params;
    }

    public void setListener(SynthesizeListener l) { listener = l; }
    public void setSpeak(boolean s) { speak = s; }

    public void feedText(String text) {
        cancelled = false;
        if (listener != null) {
            listener.onSynthesisError(this, ERROR_NO_SERVER);
        }
    }

    public void cancel() { cancelled = true; }
    public void abort(boolean now) { cancelled = true; }
}
