package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.ArHolderB;

/**
 * 更新未读数
 */

public class MCUnreadCountEvent extends ArHolderB {
    /**
     * Holds no fields; the event itself is the whole signal.
     */
    public MCUnreadCountEvent() {
    }
}
