/*
 * The same copy, queue and write sender as StrategySender, but with no checker thread: the
 * bandwidth-reduce decision is made in run when a blocked codec is released, based on how long the
 * block lasted. adjustBandwidth stamps lastSendTime when it blocks the codec; run, once the queue
 * drains, maps the elapsed time to a level, counts short blocks in lowDelayCount and then unlocks
 * the codec.
 */
package com.hpplay.sdk.source.mirror.sender;

import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.protocol.DataChannel;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDataSender extends Thread implements DataSender {
    public static final String TAG = "VideoDataSender";
    public DataChannel connection;
    public byte[] copyBuffer;
    public BlockingQueue<ByteBuffer[]> queue;
    public CodecListener codecListener;
    public volatile boolean stopped;
    public int smoothCount;
    /**
     * Holds the time the codec was last blocked, or the construction time; run measures the length
     * of a block from it.
     */
    public long lastSendTime;
    /**
     * Counts consecutive short blocks; lastLowDelayTime is when the latest short block ended.
     */
    public int lowDelayCount = 0;
    public long lastLowDelayTime = 0L;

    public volatile boolean codecBlocked;

    public VideoDataSender(DataChannel conn) {
        lastSendTime = System.currentTimeMillis();
        copyBuffer = new byte[2048 * 1024];
        queue = new LinkedBlockingQueue<>(60);
        connection = conn;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                ByteBuffer[] data = queue.take();
                connection.getOutputStream().getChannel().write(data);
                connection.getOutputStream().flush();
                LeLog.d(TAG, "--------------->write data to sink");
                if (queue.size() == 0 && codecListener != null && codecBlocked) {
                    codecBlocked = false;
                    // Milliseconds since the latest block call.
                    long now = (System.currentTimeMillis() - lastSendTime);
                    int level = 1;
                    // Listener failures are caught here so they do not end the send loop.
                    try {
                        // A block of 2 s or less adds one to the count, or removes one when the
                        // previous short block ended more than 10 s ago and the count is positive.
                        if (now <= 2000) {
                            if (lastLowDelayTime > 0 && System.currentTimeMillis() - lastLowDelayTime > 10000
                                    && lowDelayCount > 0) {
                                lowDelayCount--;
                            } else {
                                lowDelayCount++;
                            }
                            lastLowDelayTime = System.currentTimeMillis();
                            level = LEVEL_2;
                        } else if (now > 2000 && now <= 4000) {
                            lowDelayCount = 0;
                            level = LEVEL_3;
                        } else if (now > 4000 && now <= 6000) {
                            level = LEVEL_4;
                            lowDelayCount = 0;
                        } else if (now > 6000) {
                            lowDelayCount = 0;
                            level = LEVEL_5;
                        }
                        LeLog.i(TAG, "---------------> remain send time --- > " + now + "  level  " + level + " " +
                                "lowDelayCount  " + lowDelayCount);
                        // Levels 3 to 5 are always reported, with the count already reset; LEVEL_2
                        // is reported only once the count exceeds 5, and then as level 1, so six
                        // short blocks in a row, each within 10 s of the last, give
                        // onBandwidthReduce(1).
                        if (level > LEVEL_2 || (level == LEVEL_2 && lowDelayCount > 5)) {
                            if (lowDelayCount > 5) {
                                level = 1;
                            }
                            lowDelayCount = 0;
                            codecListener.onBandwidthReduce(level);
                        }
                        codecListener.unlockCodec();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            } catch (Exception e) {
                LeLog.w(TAG, e);
                break;
            }
        }
        // Read into a local since stopTask on another thread can clear the field between the check
        // and the call.
        CodecListener listener = codecListener;
        if (listener != null) {
            listener.onBroken();
        }
        stopTask();
    }

    /**
     * Uses the same thresholds as StrategySender, but each call with more than 30 queued groups
     * restamps lastSendTime, so the measured block time starts at the latest over-threshold
     * enqueue.
     */
    private void adjustBandwidth() {
        if (queue.size() > HIGH_WATER_MARK) {
            //suspend codec
            if (codecListener != null) {
                codecBlocked = true;
                lastSendTime = System.currentTimeMillis();
                codecListener.blockCodec();
            }
        } else {
            //to increase coding bps
            if (queue.size() < LOW_WATER_MARK) {
                smoothCount++;
            } else {
                smoothCount = 0;
            }
            LeLog.d(TAG, "--------------------mSmoothCount----> " + smoothCount);
            if (smoothCount > SMOOTH_LIMIT) {
                smoothCount = 0;
                codecListener.onBandwidthRise();
            }
        }
    }

    @Override
    public synchronized void enqueue(ByteBuffer... buffers) {
        try {
            if (!stopped) {
                int len = buffers.length;
                ByteBuffer target[] = new ByteBuffer[len];
                for (int i = 0; i < buffers.length; i++) {
                    ByteBuffer buf = buffers[i];
                    int had = buf.remaining();
                    buf.get(copyBuffer, 0, had);
                    target[i] = ByteBuffer.allocate(had).put(copyBuffer, 0, had);
                    target[i].rewind();
                }
                queue.offer(target);
                if (len > 2) {
                    adjustBandwidth();
                }
            }
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, e);
        }
    }

    @Override
    public void stopTask() {
        // Interrupt after the listener is cleared so a take in progress returns, sees stopped and
        // reports nothing.
        stopped = true;
        LeLog.i(TAG, "  send data  ------------>  stopTask ");
        codecListener = null;
        interrupt();
        connection = null;
        copyBuffer = null;
        queue.clear();
    }

    @Override
    public void start3() {
        start();
    }

    @Override
    public void setCodecListener(CodecListener callback) {
        this.codecListener = callback;
    }
}
