/*
 * One call's session object. It is started with a context, the Call, an audio-mode provider and a
 * CallHandler, and later released, and it receives the callbacks of every ConferenceListeners
 * interface except BarUpdateListener.
 */
package com.baidu.hi.voice.interactor;

import android.content.Context;

import com.baidu.hi.voice.entities.Call;

import app.messaging.AudioModeProvider;

public interface CallSession extends ConferenceListeners.ConferenceMemberListener,
        ConferenceListeners.NotifyListener, ConferenceListeners.CallLogListener,
        ConferenceListeners.ConferenceListListener, ConferenceListeners.CallListener,
        ConferenceListeners.CallStateListener, ConferenceListeners.ConferenceOpListener, ConferenceListeners.AdminListener
{
    /**
     * The parameter named conferenceId is the Call object itself, not a numeric id.
     */
    void startSession(Context context, Call conferenceId, AudioModeProvider audioModeProvider, CallHandler uiManager);
    void releaseSession();
    void onSessionReady();
}
