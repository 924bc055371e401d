package com.baidu.hi.voice.persenter;

/**
 * The name some screens use for the in-call presenter; it hands out the same single instance, so
 * both names share one call, one set of listeners and one UI state.
 */
public final class CallManager {

    private CallManager() {
    }

    public static InCallPresenter getInstance() {
        return InCallPresenter.getInstance();
    }

    public static boolean isAudioBusy() {
        return InCallPresenter.isAudioBusy();
    }
}
