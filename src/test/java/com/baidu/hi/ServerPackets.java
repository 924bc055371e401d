package com.baidu.hi;

import android.os.Looper;

import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;

import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import app.command.ProtocolRequest;
import app.db.MessageDBUtil;

/** Packets as the IM server sends them, handed to the app the way the IM core hands a server event on. */
public final class ServerPackets {

    private ServerPackets() {
    }

    /** A one-to-one text message (msg_notify). */
    public static String msgNotify(long from, long to, long baseMsgId, String text) {
        return msgNotify(1, from, to, baseMsgId, text);
    }

    /** A text message of that chat type (1 one-to-one, 2 group: to is the group). */
    public static String msgNotify(int type, long from, long to, long baseMsgId, String text) {
        String body = "<msg><font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/><text c=\"" + text + "\"/></msg>";
        return "msg 1.3 N 90\r\nbasemsgid:" + baseMsgId + "\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:" + from
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:" + baseMsgId
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:" + to + "\r\ntype:" + type + "\r\n\r\n" + body;
    }

    public static void deliver(String packet) {
        byte[] raw = packet.getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
    }

    /**
     * A message from another user delivered: stored, and the notification thread has decided on
     * its notice (500 ms later). That thread is held meanwhile, so that the clock, moved on while the
     * message is handled, can't run the decision before it is seen handed over.
     */
    public static void deliverMessage(long from, long to, long baseMsgId, String text) throws InterruptedException {
        Looper notices = NotificationLogic.getInstance().friendHandler.notificationHandler.getLooper();
        Shadows.shadowOf(notices).pause();
        try {
            deliver(msgNotify(from, to, baseMsgId, text));
            if (Await.waitForAdvancing(() -> MessageDBUtil.getInstance().getLatestMessageList(from, 1).isEmpty() ? null : true) == null) {
                throw new AssertionError("the message is stored");
            }
            if (!Await.drain(notices)) {
                throw new AssertionError("its notice is decided");
            }
        } finally {
            Shadows.shadowOf(notices).unPause();
        }
    }

    /** The latest pending request of that method (any module), or null. */
    public static ProtocolRequest pending(String method) {
        return pending(null, method);
    }

    /** The latest pending request of that module (null: any) and method, or null. */
    public static ProtocolRequest pending(String module, String method) {
        return pending(command -> method.equals(command.method) && (module == null || module.equals(command.protocolName)));
    }

    /** The latest pending request that passes the test, or null. */
    public static ProtocolRequest pending(Predicate<ProtocolRequest> which) {
        ProtocolRequest last = null;
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if (which.test(e.getCommand()) && (last == null || e.getCommand().sequenceNo > last.sequenceNo)) {
                last = e.getCommand();
            }
        }
        return last;
    }

    /** The server's answer to the request, as the IM core hands it over. */
    public static void answer(ProtocolRequest request, String headers, String body) {
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        deliver(request.protocolName + " " + request.version + " A " + request.sequenceNo
                + "\r\nmethod:" + request.method + "\r\n" + headers + "\r\ncontent-length:" + content.length + "\r\n\r\n" + body);
    }
}
