/*
 * Single-method callback that hands an Android Message to its implementer.
 */
package com.baidu.hi.luckymoney;

import android.os.Message;

public interface MessageCallback {
    /**
     * callback with message
     */
    void callback(Message msg);
}
