/*
 * Owns one MINA socket connection to an attachment server at a settable host and port, identified
 * by a string key. open() first closes any earlier connection, then builds a connector with the
 * codec filter and an event handler carrying the same key. It waits up to 60 s for the connect and
 * tags the session with the transfer returned by the manager for that key. send() writes only
 * while both the connect future and the session report connected. close() sets a report state on
 * the tagged transfer before closing the session and then disposing the connector.
 */
package app.attachment3;

import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import attachment.AudioUploadSession;
import net.alvotec.packet.PacketCodec;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class AttachmentTunnel {
    public static final String TAG = "Attachments";

    public static final String ATTACHMENT_KEY = "key_attachment";

    public IoConnector connector;
    public ConnectFuture connectFuture;
    public IoSession session;
    public String host;
    public int port;
    public final String key;

    /**
     * Static map of tunnels by key, filled by getOrCreate; a later call with the same key returns
     * the first instance and ignores the new host and port.
     */
    public static final HashMap<String, AttachmentTunnel> TUNNELS = new HashMap<>();

    public synchronized static AttachmentTunnel getOrCreate(String host, int port, String key) {
        AttachmentTunnel attachmentTunnel = TUNNELS.get(key);
        if (attachmentTunnel == null) {
            attachmentTunnel = new AttachmentTunnel(host, port, key);
            TUNNELS.put(key, attachmentTunnel);
        }
        return attachmentTunnel;
    }

    public AttachmentTunnel(String host, int port, String key) {
        this.host = host;
        this.port = port;
        this.key = key;
    }

    public synchronized void close(String reason) {
        LogUtil.w(TAG, "AttachmentTunnel close : " + reason);
        if (null != session) {
            // This is the transfer bound in open(); its report gets state 7 for type "audio" or 5
            // for "audio_download", and any other type is left unchanged.
            AudioUploadSession mediaInfo = (AudioUploadSession) session.getAttribute(ATTACHMENT_KEY);
            if (mediaInfo != null) {
                if (mediaInfo.type.equals("audio")) {
                    mediaInfo.report.setState(7);
                } else if (mediaInfo.type.equals("audio_download")) {
                    mediaInfo.report.setState(5);
                }
            }
            session.close(true);
            session = null;
        }

        if (connector != null) {
            connector.dispose();
            connector = null;
        }
    }

    public AudioUploadSession getAttachment() {
        if (session != null) {
            return (AudioUploadSession) session.getAttribute(AttachmentTunnel.ATTACHMENT_KEY);
        } else {
            return null;
        }
    }

    public boolean isReady() {
        return NetworkUtil2.isNetworkConnected()
                && NetManager.getInstance().isLoggedIn()
                && isConnected()
                && isSessionConnected();
    }

    public synchronized void openDefault() {
        open(1);
    }

    public synchronized void open(int poolSize) {
        // Closing first sets connector to null, so the check below always builds a new connector.
        // The pool size becomes the connector's processor count, with zero or negative values
        // clamped to 1.
        close("close for open");
        if (connector == null || !connector.isActive()) {
            connector = new NioSocketConnector(poolSize <= 0 ? 1 : poolSize);
            DefaultIoFilterChainBuilder filterChain = connector.getFilterChain();
            filterChain.addLast("codec", new ProtocolCodecFilter(new AttachmentCodecFactory()));
            // The connect timeout is 10 s, while the wait below allows up to 60 s.
            connector.setConnectTimeoutMillis(10 * 1000L);
            AttachmentTunnelEventHandler handler = new AttachmentTunnelEventHandler();
            handler.key = key;
            connector.setHandler(handler);
        }

        connectFuture = connector.connect(new InetSocketAddress(this.host, this.port));
        connectFuture.awaitUninterruptibly(60 * 1000L);
        // On timeout or failure the session stays null, so isReady and send report false until the
        // next open.
        session = connectFuture.isConnected() ? connectFuture.getSession() : null;

        // Binds the transfer from peekFirstAttachment to the session so close, the handler's
        // handleIdle and getAttachment can update its report; nothing is bound when either is
        // null.
        AudioUploadSession attachment = AttachmentsClientManager.getInstance(key).peekFirstAttachment();
        if (attachment != null && session != null) {
            session.setAttribute(ATTACHMENT_KEY, attachment);
        }
    }

    public boolean send(PacketCodec packet) {
        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]send AttachmentsPacket->" + packet.toText());
        try {
            if (connectFuture != null && connectFuture.isConnected() && session != null
                && session.isConnected()) {

                // The write is asynchronous, so a true return means queued, not delivered. The
                // byte count recorded next is the session's running total and may not yet include
                // this packet.
                WriteFuture future = session.write(packet);
                AudioUploadSession attachment = getAttachment();
                if (attachment != null) {
                    attachment.report.setWrittenBytes(session.getWrittenBytes());
                }
                future.addListener(future1 -> onSendComplete(packet, future1));
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        LogUtil.w(TAG, "send end false");
        return false;
    }

    /**
     * Only changes where the next open() connects; a live session is left as it is.
     */
    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static void onSendComplete(PacketCodec attachmentsPacket, IoFuture future) {
        LogUtil.w(TAG, "send Complete " + attachmentsPacket.toText());
    }

    public String getAddress() {
        return host + ":" + port;
    }

    public final boolean isConnected() {
        return connectFuture != null && connectFuture.isConnected();
    }

    public final boolean isSessionConnected() {
        return session != null && session.isConnected();
    }
}
