/*
 * Manages TCP connections for image transfer through one shared MINA connector, limiting how many
 * run at once and tuning idle timeouts per packet. openTunnel takes a slot when runningCount is
 * below maxThreadNum and starts an asynchronous connect. ConnectListener then stores an
 * ImageSessionState under the session attribute "image", which sendPacket and close read back; if
 * the connect fails, it reports the error and frees the slot instead. checkNetworkStatus moves
 * maxThreadNum between 1 and 3 based on measured throughput, using the times recorded by
 * markTransferStarted and markTransferFinished. sendPacket adjusts the timeouts before each write
 * and again when the write completes.
 */
package app.image5;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import app.transfer.ImageDecoder;
import app.imageloader.ImageLoader;
import app.config10.ImageProgressManager;

public class ImageTunnel {

    public static final String TAG = "ImageTunnel";
    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance publish a
     * fully built instance.
     */
    public static volatile ImageTunnel INSTANCE = null;
    public static final long MIN_SPEED_KBPS = 80L;
    /**
     * Upper bound on concurrent connections, kept between 1 and 3 by changeThreadNum; runningCount
     * is the number of slots currently held.
     */
    public static final AtomicInteger maxThreadNum = new AtomicInteger(3);
    public static final AtomicInteger runningCount = new AtomicInteger(0);
    public IoConnector connector;

    /**
     * Guards creation, use and disposal of connector in openTunnel and disposeConnector;
     * releaseThread and close lock the instance instead.
     */
    public final Object lock = new byte[0];
    /**
     * Counts fast successful transfers; only a slow, timed-out transfer resets it.
     */
    public final AtomicInteger stableCount = new AtomicInteger(0);

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads from both creating one.
     */
    public static ImageTunnel getInstance() {
        if (INSTANCE == null) {
            synchronized (ImageTunnel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageTunnel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Bytes per millisecond times 1000/1024 gives KB/s: 102400 bytes over 500 ms is 204.8 * 1000 /
     * 1024 = 200. Equal start and finish times make the division Infinity, or NaN when no bytes
     * moved; Infinity counts as fast, and NaN matches neither threshold.
     */
    public void checkNetworkStatus(boolean isConnectTimeOut, long transferSize, long startTransferTime, long finishTransferTime) {
        // transfer speed in kb/s
        double speed = transferSize * 1.0D / (finishTransferTime - startTransferTime) * 1000 / 1024;

        if (isConnectTimeOut) {
            ImageLoader.getInstance().logDebug(TAG, "change thread num :: checkNetworkStatus --> transferBytes = " + transferSize + " speed = " + speed + " kb/s, timeout!");
            // A timed-out transfer below 80 KB/s clears the streak and drops straight to one
            // connection.
            if (speed < MIN_SPEED_KBPS) {
                stableCount.set(0);
                getInstance().changeThreadNum(false);
            }
        } else {
            ImageLoader.getInstance().logDebug(TAG, "change thread num :: checkNetworkStatus --> transferBytes = " + transferSize + " speed = " + speed + " kb/s, success!");
            // Only a success above 240 KB/s counts; from the third such success onward, each one
            // raises the limit by one until it reaches 3.
            if (speed > MIN_SPEED_KBPS * 3) {
                int count = stableCount.incrementAndGet();
                if (count > 2) {
                    ImageLoader.getInstance().logDebug(TAG, "change thread num :: throughOut is stable enough");
                    getInstance().changeThreadNum(true);
                }
            }
        }
    }

    public void closeSession(IoSession session) {
        ImageLoader.getInstance().logDebug(TAG, "主动close Session, id = " + session.getId());
        // close(true) closes the session at once instead of waiting for queued writes to flush.
        session.close(true);
    }

    public final void disposeConnector() {
        // Nulling the field after dispose lets openTunnel build a fresh connector on its next
        // call.
        synchronized (lock) {
            if (connector != null) {
                connector.dispose();
                connector = null;
            }
        }
    }

    public boolean openTunnel(ImageTask task, ImageDecoder decoder) {
        ImageLoader.getInstance().logDebug(TAG, "ImageTunnel open!");
        synchronized (lock) {
            // The slot check and the increment happen under the same lock, so two callers of this
            // method cannot both take the last slot.
            if (!canOpenConnection()) {
                return false;
            } else {
                runningCount.incrementAndGet();
            }
            // An absent or disposed connector is replaced with one carrying the image codec, a
            // 10-second connect timeout and the image event handler; a live connector is reused.
            if (connector == null || connector.isDisposed()) {
                connector = new NioSocketConnector();
                connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ImageCodecFactory()));
                connector.setConnectTimeoutMillis(10000);
                connector.setHandler(new ImageEventHandler());
            }
            String ip = decoder.getIp();
            int port = decoder.getPort();
            // connect returns at once and ConnectListener handles the outcome later, so true means
            // only that the attempt started.
            connector.connect(new InetSocketAddress(ip, port)).addListener(new ConnectListener(task));
        }
        return true;
    }

    public void markTransferFinished(ImageSessionState state) {
        state.finishTransferTime = System.currentTimeMillis();
        ImageLoader.getInstance().logEvent(TAG, "change thread num :: finishTransferTime:" + state.finishTransferTime);
    }

    public void markTransferStarted(ImageSessionState state) {
        state.startTransferTime = System.currentTimeMillis();
        ImageLoader.getInstance().logEvent(TAG, "change thread num :: startTransferTime:" + state.startTransferTime);
    }

    /**
     * runningCount never drops below zero here; extra calls leave it at zero.
     */
    public synchronized void releaseThread() {
        if (runningCount.get() > 0) {
            runningCount.decrementAndGet();
        }
        ImageLoader.getInstance().logTrace("ImageEventHandler", "release thread from " + (runningCount.get() + 1) + "to" + runningCount.get());
    }

    public void changeThreadNum(boolean add) {
        // Adding raises the limit by one up to 3, while removing jumps straight to 1. Example: 3
        // drops to 1, then later fast transfers raise it to 2 and then 3.
        if (add && maxThreadNum.intValue() < 3) {
            maxThreadNum.incrementAndGet();
            ImageLoader.getInstance().logTrace(TAG, "change thread num :: add thread number to " + maxThreadNum.get());
        } else if (!add && maxThreadNum.intValue() > 1) {
            maxThreadNum.set(1);
            ImageLoader.getInstance().logTrace(TAG, "change thread num :: minus thread number to " + maxThreadNum.get());
        }
    }

    public void sendPacket(final IoSession session, final ImagePacket packet, final  UploadCallback callback) {
        // A null session is ignored and the callback never runs.
        if (session == null) return;
        // Applies the isSending=false values before queuing the write. The listener then applies
        // the isSending=true values once the write future completes, whether or not the write
        // succeeded; for most types that turns writer idle off and reader idle on.
        updateIdleTimeout(session, false, packet);
        session.write(packet).addListener(new IoFutureListener<IoFuture>() {
            @Override
            public void operationComplete(IoFuture future) {
                ImageTunnel.this.updateIdleTimeout(session, true, packet);
                if(callback == null) return;
                try {
                    // An IOException from the callback is logged and not rethrown.
                    callback.onComplete();
                } catch (IOException e) {
                    ImageLoader.getInstance().logTrace(TAG, "UploadImageMessageSentCallback exception!");
                }
            }
        });
        ImageLoader.getInstance().logEvent("ImageEventHandler", "send packet serviceType=" + packet.header.serviceType + " session=" + session + "imagePacket = " + packet);

        // Progress for serviceType 37 is updated when the write is queued, not when it completes.
        // It relies on the "image" attribute that ConnectListener set.
        if (packet.header.serviceType == 37) {
            ImageSessionState state = ImageSessionState.class.cast(session.getAttribute("image"));
            ImageTask task = state.imageTask;
            if (task.isMultiFragment()) {
                ImageProgressManager.getInstance().updateChunkProgress(task);
            }
        }
    }

    public void updateIdleTimeout(IoSession session, boolean isSending, ImagePacket packet) {
        if (session == null || packet == null || packet.header == null)
            return;
        IoSessionConfig config = session.getConfig();
        long localLong = System.currentTimeMillis();
        long lastReadTime = session.getLastReadTime();
        // Whole seconds since the last read, truncated: a read 12.5 s ago gives 12, so a non-v3
        // 35-37 packet after sending gets reader idle 42.
        int nDownloadCostTime = (int) ((localLong - lastReadTime) / 1000L);
        int readerIdleTime = 0;
        int writerIdleTime = 0;
        int writerTimeout = 0;
        // A null config ends the call before any timeout changes or logging.
        if (config == null)
            return;
        // Branches that do not set a write timeout log the session's current value.
        writerTimeout = session.getConfig().getWriteTimeout();
        switch (packet.header.serviceType) {
            // In MINA an idle time of 0 turns that idle check off, so in these cases each state
            // watches only one direction.
            case 2:
            case 3:
            case 4:
                readerIdleTime = isSending ? 5 : 0;
                writerIdleTime = isSending ? 0 : 5;
                writerTimeout = isSending ? 0 : 10;
                config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                config.setWriteTimeout(writerTimeout);
                break;
            case 32:
            case 33:
            case 34:
                readerIdleTime = isSending ? 5 : 0;
                writerIdleTime = isSending ? 0 : 5;
                writerTimeout = isSending ? 0 : 10;
                config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                config.setWriteTimeout(writerTimeout);
                break;
            // These types and the default case change only the idle times and leave the write
            // timeout as it is.
            case 39:
            case 40:
            case 47:
            case 49:
                readerIdleTime = isSending ? 5 : 0;
                writerIdleTime = isSending ? 0 : 5;
                config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                break;
            case 35:
            case 36:
            case 37: {
                // v3 rules. Not sending with position 0 gives writer idle 10 and a 180-second
                // write timeout. Sending with flags[0] == 1 gives reader idle of 30 plus the
                // elapsed seconds, and a write timeout of 0. Every other combination returns
                // without changing anything or logging.
                if (packet.header.isVersion3()) {
                    if (isSending || packet.rqstImageInfo.position != 0) {
                        if (isSending && packet.rqstImageInfo.flags[0] == 1) {
                            readerIdleTime = 30 + nDownloadCostTime;
                            writerIdleTime = 0;
                            config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                            config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                            config.setWriteTimeout(0);
                            break;
                        }
                        return;
                    } else {
                        readerIdleTime = 0;
                        writerIdleTime = 10;
                        config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                        config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                        config.setWriteTimeout(3 * 60);
                        break;
                    }
                }
                // Outside v3, sending waits on reads for the elapsed seconds plus 30; otherwise
                // writer idle and write timeout are both 10.
                readerIdleTime = isSending ? nDownloadCostTime + 30 : 0;
                writerIdleTime = isSending ? 0 : 10;
                writerTimeout = isSending ? 0 : 10;
                config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                config.setWriteTimeout(writerTimeout);
                break;
            }
            case 50:
                // Reader idle is the elapsed seconds plus 5 when sending; writer idle is off in
                // both states.
                readerIdleTime = isSending ? nDownloadCostTime + 5 : 0;
                writerIdleTime = 0;
                config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);

                break;
            default:
                readerIdleTime = isSending ? 5 : 0;
                writerIdleTime = isSending ? 0 : 5;
                config.setIdleTime(IdleStatus.READER_IDLE, readerIdleTime);
                config.setIdleTime(IdleStatus.WRITER_IDLE, writerIdleTime);
                break;
        }

        ImageLoader.getInstance().logEvent("ImageEventHandler", "setIdleTime READER_IDLE:" + readerIdleTime + " WRITER_IDLE:" + writerIdleTime + " serviceType:" + packet.header.serviceType + " writeTimeout: " + writerTimeout);
    }

    /**
     * Marks every attached task as done without retry, closes its window and sets a window state
     * based on direction, then closes each session and disposes the connector. Holds the instance
     * lock and, through disposeConnector, the lock object too.
     */
    public synchronized void close() {
        ImageLoader.getInstance().logTrace(TAG, "ImageTunnel close!");
        if (connector == null) {
            return;
        }
        Collection<IoSession> allSessionSessions = connector.getManagedSessions().values();
        if (allSessionSessions.isEmpty()) {
            disposeConnector();
            return;
        }
        for (IoSession session : allSessionSessions) {
            // Sessions with no attached state are still closed, just without any task updates.
            ImageSessionState state = ImageSessionState.class.cast(session.getAttribute("image"));
            if (state != null) {
                ImageTask task = state.imageTask;
                if (task != null) {
                    task.needRetry = false;
                    task.status = 3;
                    task.window.setClosed(true);
                    task.window.setState(task.direction == 0 ? 6 : 9);
                }
            }
            closeSession(session);
        }
        disposeConnector();
    }

    public Collection<IoSession> getManagedSessions() {
        // Returns null when no connector exists yet or after close.
        return connector == null ? null : connector.getManagedSessions().values();
    }

    public int getWrittenBytes(IoSession session) {
        // A null session counts as zero; the long byte total is narrowed to int.
        return session != null ? (int) session.getWrittenBytes() : 0;
    }

    public boolean canOpenConnection() {
        // Reads both counters without a lock; openTunnel calls it under lock so its check and
        // increment stay together.
        return runningCount.get() < maxThreadNum.intValue();
    }

    /**
     * No-op default; callers override onComplete to act after sendPacket's write future completes.
     */
    public static class UploadCallback {
        public void onComplete() throws IOException {
        }
    }

    /**
     * Receives the outcome of the one asynchronous connect that openTunnel started for its task.
     */
    public final class ConnectListener implements IoFutureListener<ConnectFuture> {

        public final ImageTask task;

        public ConnectListener(ImageTask task) {
            this.task = task;
        }

        @Override
        public void operationComplete(ConnectFuture connectFuture) {
            if (connectFuture.isConnected()) {
                IoSession session = connectFuture.getSession();
                // Attaching the state here is what lets sendPacket and close reach the task
                // through the "image" attribute.
                session.setAttribute("image", new ImageSessionState(task));
                if (session.isConnected()) {
                    ImageLoader.getInstance().logTrace(TAG, "2.1 session create success! sessionId = " + session.getId() + " image md5 = " + task.md5);
                    ImageLoader.getInstance().logDebug(TAG, "session num = " + session.getService().getManagedSessions().size());
                } else {
                    ImageLoader.getInstance().logTrace(TAG, "session not connected! image=" + task.md5);
                }
            } else {
                ImageLoader.getInstance().logTrace(TAG, "future not connected! image=" + task.md5);
                // Only the failure path frees the slot here; on success the slot stays taken.
                finishWithError();
            }
        }

        /**
         * Marks the task failed and picks a timeout result text by targetType, where any unlisted
         * type gets the double_ text. It then sets a window state by direction and reports the
         * error to ThumbManager, choosing the call by direction and, for uploads, by type. Last,
         * it releases the slot that openTunnel took.
         */
        public final void finishWithError() {
            task.isOk = 0;
            switch (task.targetType) {
                case 2:
                    task.result = "group_download_local_timeout";
                    break;
                case 6:
                    task.result = "topic_download_local_timeout";
                    break;
                case 7:
                    task.result = "public_download_local_timeout";
                    break;
                default:
                    task.result = "double_download_local_timeout";
                    break;
            }

            if (task.direction == 0) {
                task.window.setState(6);
                ThumbManager.getInstance().onDownloadError(task, 0L);
            } else {
                task.window.setState(9);
                if (4 == task.type) {
                    ThumbManager.getInstance().onUploadError(task, 0L);
                } else {
                    ThumbManager.getInstance().onChunkUploadError(task, 0L);
                }
            }
            releaseThread();
        }
    }
}
