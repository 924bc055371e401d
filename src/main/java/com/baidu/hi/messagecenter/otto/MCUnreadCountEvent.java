package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.OttoEvent;

/**
 * 更新未读数
 */

public class MCUnreadCountEvent extends OttoEvent {
    /**
     * Holds no fields; the event itself is the whole signal.
     */
    public MCUnreadCountEvent() {
    }
}
