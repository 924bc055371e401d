/*
 * Static participant-list hook that never touches the listener or the list, so calls have no
 * effect.
 */
package com.baidu.hi.voice.persenter;

import java.util.List;

public final class ParticipantListHelper {
    /**
     * 通知参与者列表发生变化（默认不做处理）
     */
    public static void notifyParticipants(ConferenceListeners.CallListListener listener, List data) {
    }
}
