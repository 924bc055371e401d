/*
 * Final, stateless holder of a static dispatchMessage method taking a CommandReceiver and a
 * non-null ProtocolRequest.
 */
package com.baidu.hi.net;

import androidx.annotation.NonNull;

import app.command.ProtocolRequest;

public final class MessageHelper {

    public static void dispatchMessage(CommandReceiver receiver, @NonNull ProtocolRequest request) {
    }

}
