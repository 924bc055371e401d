/*
 * Extends ConferenceApi with listener registration, mute and audio-mode control, and queries about
 * the current call. Operation, state, call-log and notify listeners are added; only call-log and
 * notify listeners have removal methods, and the conference-list listener goes through a setter.
 */
package com.baidu.hi.voice.interactor;

import com.baidu.hi.voice.entities.ConferenceMember;

import app.voice.request.OfflineConfParams;

public interface ConferenceController extends ConferenceApi{
    void addOperationListener(ConferenceListeners.ConferenceOpListener opListener);

    void applyAudioMode(int state, boolean enabled);

    /**
     * The mask carries the ConferenceMember.MuteType annotation, which
     * ConferenceCallListener.onMuteTypeChanged also uses.
     */
    void setMute(boolean active, @ConferenceMember.MuteType int mask);

    void addAnotherCallListener(ConferenceListeners.NotifyListener listener);

    void setQueryListener(ConferenceListeners.ConferenceListListener listener);

    void addStateListener(ConferenceListeners.ConferenceMemberListener listener);

    /**
     * Notify listeners are the ConferenceListeners.NotifyListener type, which receives
     * onNotifyUpdate and onNotifyCleared.
     */
    void removeAnotherCallListener(ConferenceListeners.NotifyListener listener);

    boolean hasAnotherIncomingCall();

    boolean isRecording();

    boolean isTopicInCall(long id);

    void addCallLogListener(ConferenceListeners.CallLogListener listener);

    void removeCallLogListener(ConferenceListeners.CallLogListener listener);

    int queryOfflineConfList(OfflineConfParams params);

}
