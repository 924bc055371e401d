/*
 * Manages one key's tunnel by finding a "voice" endpoint, opening the tunnel and authenticating on
 * it, then reporting the outcome to one listener. start() posts fetchServerTask only while running
 * is false. The task either reuses a ready tunnel, or registers the endpoint's host and port,
 * opens the tunnel and blocks on authentication. Any throw removes the endpoint and goes through
 * retry(). Success and final failure both call reset(), which clears running and restores the
 * retry budget, and then notify the listener. onAuthResponse fills authToken and retryDelayMs and
 * releases the latch that sendAuthenticationCommand waits on.
 */
package app.attachment3;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.TraceUtil;
import com.baidu.hi.utils.Utils;
import app.dns.DnsEndpointManager;
import account2.AccountManager2;
import attachment.AudioUploadSession;
import attachment.UploadRecord;
import app.attachment.AttachmentsAuthenticationCommand;
import app.attachment4.AttachmentsAuthenticationResponse;
import app.attachment4.AttachmentsResponse;
import net.alvotec.packet.PacketCodec;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传下载管理类
 */
public class AttachmentsClientManager2 {
    public static final String TAG = "AttachmentsClientManager";
    /**
     * Pause before retrying while the app is not connected. It is separate from retryDelayMs,
     * which the auth response overwrites.
     */
    public static final long RETRY_DELAY_MS = 5 * 1_000;

    /**
     * True from start() until reset(); closeTunnel refuses to close while it is set.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public static final HashMap<String, AttachmentsClientManager2> INSTANCES = new HashMap<>();

    /**
     * Recreated for each auth command and counted down by onAuthResponse.
     */
    public CountDownLatch authLatch;

    public final String key;

    /**
     * 获取实例
     */
    public static synchronized AttachmentsClientManager2 getInstance(String attachKey) {
        if (INSTANCES.get(attachKey) == null) {
            synchronized (AttachmentsClientManager2.class) {
                if (INSTANCES.get(attachKey) == null) {
                    INSTANCES.put(attachKey, new AttachmentsClientManager2(attachKey));
                }
            }
        }
        return INSTANCES.get(attachKey);
    }

    public AttachmentsClientManager2(String attachKey) {
        key = attachKey;
    }

    /**
     * Each retry() posts the task and decrements, so a run gets its first attempt plus 10 retries:
     * the 11th retry() call fails. reset() restores the budget.
     */
    public int retriesLeft = 10;

    /**
     * Session id from a successful auth response; 0 means not authenticated, which
     * sendAuthenticationCommand treats as failure.
     */
    public long authToken = 0L;
    public long retryDelayMs = 2 * 1_000;

    /** 获取ServerInfo的任务线程 */
    public final Runnable fetchServerTask = new Runnable() {
        @Override
        public void run() {
            AttachmentTunnel tunnel = TunnelRegistry.getInstance().getTunnel(key);
            // The endpoint is fetched before the readiness check, so a missing endpoint fails even
            // when the tunnel is already ready.
            ServerAddress hiDnsIpAndPort = DnsEndpointManager.getInstance().getSuitableEndpoint("voice");
            // No endpoint: ends the fetch and reports failure.
            if (hiDnsIpAndPort == null) {
                LogUtil.e(TAG, "hiDnsIpAndPort = null");
                reset();
                notifyFailure();
                return;
            }

            String ip = "";
            int port = 0;

            try {
                // A ready tunnel (network up, logged in, connected) skips re-registration and
                // re-auth and reports success.
                if (tunnel != null && tunnel.isReady()) {
                    onServerInfoSuccess();
                    LogUtil.w(TAG, "getImageServerInfoSuccess");
                    return;
                }

                if (HiApplication.isAppStatusConnected()) {
                    TraceUtil.mark("");
                    ip = hiDnsIpAndPort.getHost();
                    port = hiDnsIpAndPort.getPort();
                    // A blank host with a tunnel present marks the current transfer as state 3 and
                    // retries the fetch.
                    if (StringCheckUtils.isNullOrBlankText(ip) && tunnel != null) {
                        // 更新当前传输的状态
                        AudioUploadSession session = tunnel.getAttachment();
                        if (session != null) {
                            if (session.type.equals("audio")) {
                                session.report.setState(3);
                            } else if (session.type.equals("audio_download")) {
                                session.report.setState(3);
                            }
                        }
                        retry();
                    } else {
                        LogUtil.w(TAG, "set HostAndPort " + hiDnsIpAndPort.toString());
                        setHostAndPort(ip, port);
                        onServerInfoSuccess();
                    }
                } else {
                    // App not connected: waits 5 s on this worker thread, then spends one retry;
                    // the log still shows an empty ip and port 0.
                    Thread.sleep(RETRY_DELAY_MS);

                    StringBuilder sb = new StringBuilder();
                    sb.append("getImageServerInfoRetry ip::").append(ip).append(":").append(port);
                    LogUtil.w(TAG, sb.toString());
                    retry();
                }
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("getImageServerInfoRetry ip:").append(ip).append(":").append(port)
                  .append(" exception:");
                LogUtil.e(TAG, sb.toString(), e);
                // Any failure, including open or auth throwing inside setHostAndPort, removes this
                // endpoint under "voice" before retrying.
                DnsEndpointManager.getInstance().removeEndpoint("voice", hiDnsIpAndPort);
                retry();
            }
        }
    };

    /** API触发获取ServerInfo */
    public synchronized void start() {
        // compareAndSet makes repeat calls no-ops until reset() clears running.
        if (running.compareAndSet(false, true)) {
            TaskExecutor.getInstance().post(fetchServerTask);
        }
    }

    /** 重试获取ServerInfo */
    public void retry() {
        if (retriesLeft > 0) {
            // Clears the token and restores the 2 s default delay before each new attempt.
            authToken = 0L;
            retryDelayMs = 2 * 1_000;
            TaskExecutor.getInstance().post(fetchServerTask);
            retriesLeft--;
        } else {
            LogUtil.w(TAG, "getImageServerInfoRetry :: All points are unavailable.");
            reset();
            notifyFailure();
        }
    }

    /** 获取ServerInfo成功 */
    public void onServerInfoSuccess() {
        LogUtil.w(TAG, "getImageServerInfoSuccess");
        reset();
        notifySuccess();

        // The DNS cache is reset only after the listener has been notified.
        DnsEndpointManager.getInstance().resetDnsCache();
    }

    public AttachmentTunnel getActiveTunnel() {
        AttachmentTunnel tunnel = TunnelRegistry.getInstance().getTunnel(key);
        return tunnel != null && tunnel.isReady() ? tunnel : null;
    }

    public void onAuthResponse(AttachmentsResponse response) {
        // 鉴权响应
        if (response.serverType == -32762) {
            AttachmentsAuthenticationResponse auth = (AttachmentsAuthenticationResponse) response;
            if (auth.result == 0) { // Authentication Succeeded
                authToken = auth.sessionId;
                retryDelayMs = auth.heartbeatTime;
                authLatch.countDown();
            }
        }
    }

    public void reset() {
        retriesLeft = 10;
        running.set(false);
    }

    /**
     * Sends auth using the current user's imid as sender and receiver, then blocks up to 5 s. It
     * throws if no token arrived or no user is logged in.
     */
    public final void sendAuthenticationCommand() throws Exception {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "sendAttachmentsAuthenticationCommand:user is null");
            throw new Exception();
        }

        // The record carries the previous authToken as its session id, read before the token is
        // cleared below.
        UploadRecord record = new UploadRecord();
        long imid = user.imid;
        record.imid = imid;
        record.fromImid = imid;
        record.sessionId = authToken;
        record.enabled = false;
        record.toImid = imid;
        AttachmentsAuthenticationCommand command = new AttachmentsAuthenticationCommand(record);

        // Clearing the token and creating the latch before sending keeps a fast response from
        // being overwritten or missed.
        authToken = 0L;
        authLatch = new CountDownLatch(1);
        // Requires a holder registered for key; setHostAndPort registers one before opening.
        TunnelRegistry.getInstance().getTunnel(key).send(new PacketCodec(command));
        // The await result only drives the log. Success is judged by authToken, so a token that
        // arrives just after the timeout still passes.
        boolean result = authLatch.await(5 * 1_000, TimeUnit.MILLISECONDS);
        if (result) {
            LogUtil.w(TAG, "authenticationLatch.await true");
        }

        if (authToken == 0) {
            throw new Exception();
        }
    }

    public void closeTunnel() {
        // Refuses to close while a fetch is running.
        if (running.get() == true) {
            return;
        }

        AttachmentTunnel tunnel = TunnelRegistry.getInstance().getTunnel(key);
        if (tunnel != null) {
            tunnel.close("closeTunnel");
        }
    }

    public final void openTunnel() throws Exception {
        AttachmentTunnel tunnel = TunnelRegistry.getInstance().getTunnel(key);
        // "audio" uses one processor and "audio_download" one per CPU; any other key opens nothing
        // but still sends auth.
        if (key.equals("audio")) {
            tunnel.openDefault();
        } else if (key.equals("audio_download")) {
            tunnel.open(Utils.getCpuCount());
        }
        sendAuthenticationCommand();
    }

    public void setHostAndPort(String host, int port) throws Exception {
        TunnelRegistry.getInstance().getOrCreateHolder(key, host, port);
        openTunnel();
    }

    public ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public final synchronized void notifyFailure() {
        // With no listener set, outcomes are dropped.
        if (listener != null) {
            listener.onFail();
        }
    }

    public final synchronized void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public interface ResultListener {
        void onSuccess();

        void onFail();
    }

}
