/*
 * Static helpers that take a ConferenceMemberListener; both bodies are empty, so calling either
 * notifies nobody.
 */
package com.baidu.hi.voice.interactor;

import java.util.List;

public final class ListenerUtils {
    public static void notifyListener(ConferenceListeners.ConferenceMemberListener listener) {
        
    }

    public static void notifyListeners(ConferenceListeners.ConferenceMemberListener listener, List listeners) {

    }
}
