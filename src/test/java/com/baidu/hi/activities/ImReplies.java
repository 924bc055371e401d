package com.baidu.hi.activities;

import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;

import java.nio.charset.StandardCharsets;

import app.command.ProtocolRequest;

/** The contacts and groups tests' view of the IM server: the requests handed on, and its answers. */
final class ImReplies {

    private ImReplies() {
    }

    /** The pending request of that module and method, or null. */
    static ProtocolRequest pending(String module, String method) {
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            ProtocolRequest command = e.getCommand();
            if (method.equals(command.method) && module.equals(command.protocolName)) {
                return command;
            }
        }
        return null;
    }

    /** The server's answer to the request, as the IM core hands it over. */
    static void answer(ProtocolRequest request, String headers, String body) {
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        String head = request.protocolName + " " + request.version + " A " + request.sequenceNo
                + "\r\nmethod:" + request.method + "\r\n" + headers + "\r\ncontent-length:" + content.length + "\r\n\r\n";
        byte[] raw = (head + body).getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
    }
}
