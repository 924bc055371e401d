/*
 * Static holder whose audio-state method takes a call-card view, audio mode and mute flag and has
 * an empty body.
 */
package com.baidu.hi.voice.persenter;

public final class CallAudioHelper {

    public static void applyAudioState(final CallCardCorpPresenter.CallCardView view, final long audioMode, final boolean muted) {
    }

}
