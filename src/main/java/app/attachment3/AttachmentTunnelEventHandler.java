/*
 * Handles MINA events for tunnel connections and routes them to the manager for the key set by
 * AttachmentTunnel.open. Received responses are forwarded to that manager. Errors close the
 * session, reset the manager's upload state and then mark the bound transfer as idle. Idle events
 * set a report state on the transfer stored under ATTACHMENT_KEY.
 */
package app.attachment3;

import com.baidu.hi.utils.LogUtil;

import app.attachment4.AttachmentsResponse;
import attachment.AudioUploadSession;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;

public class AttachmentTunnelEventHandler extends IoHandlerAdapter {
    public static final String TAG = "Attachments";
    /**
     * Set by AttachmentTunnel.open right after construction, before the handler is attached to the
     * connector.
     */
    public String key = "";

    public final void handleIdle(IoSession session) {
        LogUtil.w(TAG, "AttachmentsTunnelEventHandler::sessionIdle!");
        // Idle sets state 5 for "audio" and 4 for "audio_download", which differ from the values
        // close() sets for the same types.
        AudioUploadSession attachment = (AudioUploadSession) session.getAttribute(AttachmentTunnel.ATTACHMENT_KEY);
        if (attachment != null) {
            if (attachment.type.equals("audio")) {
                attachment.report.setState(5);
            } else if (attachment.type.equals("audio_download")) {
                attachment.report.setState(4);
            }
        }

    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        LogUtil.e(TAG, "exceptionCaught:", cause);
        session.close(true);
        AttachmentsClientManager.getInstance(key).resetUploadState();
        // Errors end in the same transfer marking as idleness, after the session is closed and the
        // manager's upload state is reset.
        handleIdle(session);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        AttachmentsResponse response = (AttachmentsResponse) message;
        // Null messages are dropped before logging.
        if (response == null) {
            return;
        }

        LogUtil.w(TAG, "messageReceived=>" + response);
        // From this path the log id is always empty and the last argument always 0.
        String logId = "";
        AttachmentsClientManager.getInstance(key).onTunnelMessage(response, logId, 0);
    }

    @Override
    public void sessionCreated(IoSession session) {
        LogUtil.d(TAG, "sessionCreated");
        SocketSessionConfig socketSessionConfig = (SocketSessionConfig) session.getConfig();
        // SO_LINGER 0 makes a close reset the connection at once rather than wait to flush unsent
        // data.
        socketSessionConfig.setKeepAlive(true);
        socketSessionConfig.setSoLinger(0);
    }

    @Override
    public void sessionClosed(IoSession session) {
        LogUtil.w(TAG, "AttachmentsTunnelEventHandler::sessionClosed!");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        handleIdle(session);
    }

    @Override
    public void sessionOpened(IoSession session) {
    }
}
