/*
 * Sends mirrored data on a background thread: enqueue copies each group of buffers onto a bounded
 * queue, and run writes each group to the connection's output channel, counting sends and stamping
 * the last send time. Queue depth drives codec control: more than HIGH_WATER_MARK groups blocks
 * the codec until run drains the queue, and a long run of shallow queues reports a bandwidth rise.
 * start3 also starts a CheckThread that samples send progress, records slow samples in sendTimes
 * and reports a reduce level from how tightly they cluster. stopTask ends both threads and
 * releases the buffers.
 */
package com.hpplay.sdk.source.mirror.sender;

import android.os.SystemClock;

import com.hpplay.sdk.source.bean.StrategyBean;
import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.protocol.DataChannel;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class StrategySender extends Thread implements DataSender {

    public static final String TAG = "MTStrategy";

    public DataChannel connection;
    /**
     * A 2 MiB scratch area shared by enqueue; a buffer with more remaining bytes than this makes
     * get throw, which enqueue catches and logs, so that group is not queued.
     */
    public byte[] copyBuffer;
    /**
     * Holds at most 60 groups; enqueue ignores the result of offer, so a group that arrives when
     * the queue is full is dropped.
     */
    public BlockingQueue<ByteBuffer[]> queue;
    public CodecListener codecListener;
    public volatile boolean stopped;
    public int smoothCount;
    public CheckThread checkThread;
    public StrategyBean strategy = new StrategyBean();
    public int sendCount = 0;
    public long lastSendTime = 0;
    /**
     * Timestamps of slow samples, oldest first, which CheckThread keeps at no more than the
     * strategy's intervalCount entries.
     */
    public ArrayList<Long> sendTimes;


    /**
     * Set when adjustBandwidth blocks the codec and cleared by run, so unlockCodec is called once
     * per block.
     */
    public volatile boolean codecBlocked;

    private int getSendCount() {
        return sendCount;
    }

    private long getLastSendTime() {
        return lastSendTime;
    }

    public StrategySender(DataChannel connection) {
        copyBuffer = new byte[2048 * 1024];
        queue = new LinkedBlockingQueue<>(60);
        sendTimes = new ArrayList<>(strategy.getCumulativeNumber());
        applyStrategy(StrategyBean.instance);
        this.connection = connection;
        LogUtil2.logDebug(TAG, "MTStrategy");
    }

    @Override
    public void run() {
        super.run();
        while (!stopped) {
            try {
                // Blocks until a group is queued; the interrupt from stopTask makes take throw,
                // which ends the loop.
                ByteBuffer[] data = queue.take();
                connection.getOutputStream().getChannel().write(data);
                connection.getOutputStream().flush();
                //重置一次 防止越界的情况
                if (sendCount > 2147483646) {
                    sendCount = 0;
                }
                sendCount++;
                lastSendTime = System.currentTimeMillis();
                // Unlocks only once the backlog is fully drained and only if a block is pending,
                // so the codec resumes with an empty queue.
                if (queue.size() == 0 && codecListener != null && codecBlocked) {
                    codecBlocked = false;
                    try {
                        codecListener.unlockCodec();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, e);
                break;
            }
        }
        // Read once into a local because stopTask on another thread can clear the field between
        // the null check and the call.
        CodecListener listener = codecListener;
        if (listener != null) {
            listener.onBroken();
        }
        // Also runs when the loop ends on a failure, so the checker is stopped and the buffers are
        // released.
        stopTask();
    }

    /**
     * Runs inside the synchronized enqueue. Above 30 queued groups the codec is blocked; from 6 to
     * 30 the smooth counter resets; below 6 it grows, and on the 1501st shallow check in a row
     * onBandwidthRise fires and the counter restarts.
     */
    private void adjustBandwidth() {
        if (queue.size() > HIGH_WATER_MARK) {
            //suspend codec
            if (codecListener != null) {
                codecBlocked = true;
                codecListener.blockCodec();
                if (checkThread != null) {
                    checkThread.notifyThread();
                }
            }
        } else {
            //to increase coding bps
            if (queue.size() < LOW_WATER_MARK) {
                smoothCount++;
            } else {
                smoothCount = 0;
            }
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
                // Only groups of more than two buffers trigger the depth check.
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
        // The interrupt comes after the listener is cleared so a thread blocked in take wakes up,
        // sees stopped and reports nothing.
        stopped = true;
        LogUtil2.logInfo(TAG, "  send data  ------------>  stopTask ");
        codecListener = null;
        interrupt();
        connection = null;
        copyBuffer = null;
        queue.clear();
        if (checkThread != null) {
            checkThread.quitThread();
        }
    }

    @Override
    public void start3() {
        start();
        checkThread = new CheckThread(this);
        checkThread.start();
    }

    @Override
    public void setCodecListener(CodecListener callback) {
        this.codecListener = callback;
    }

    /**
     * A zero timeout, intervalCount or duration in the source keeps this sender's default;
     * toastStatus and cumulativeNumber are always copied, zero included.
     */
    private void applyStrategy(StrategyBean strategyBean) {
        if (strategyBean.getTimeout() != 0) {
            strategy.setTimeout(strategyBean.getTimeout());
        }
        if (strategyBean.getIntervalCount() != 0) {
            strategy.setIntervalCount(strategyBean.getIntervalCount());
        }
        if (strategyBean.getDuration() != 0) {
            strategy.setDuration(strategyBean.getDuration());
        }
        strategy.setToastStatus(strategyBean.getToastStatus());
        strategy.setCumulativeNumber(strategyBean.getCumulativeNumber());
    }


    /**
     * Samples the sender's progress and asks the codec for lower bandwidth; it holds the sender
     * only weakly, so it does not keep the sender reachable.
     */
    public static class CheckThread extends Thread {


        public int lastSendCount = 0;

        public int checkInterval = 500;

        public long lastNotifyTime = 0;

        public byte[] lock = new byte[0];

        public volatile boolean running = true;

        public WeakReference<StrategySender> ownerRef;

        public CheckThread(StrategySender sender) {
            ownerRef = new WeakReference<>(sender);
        }

        /**
         * SystemClock.sleep ignores interrupts, so the loop ends after the current sleep, when it
         * next checks running.
         */
        public void quitThread() {
            notifyThread();
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            super.run();
            LogUtil2.logDebug(TAG, "--------------->check Thread running");
            while (running) {
                // While the sender has been collected or its listener is cleared, as after
                // stopTask, the loop only sleeps until running turns false.
                StrategySender sender = ownerRef.get();
                if (sender != null && sender.getStrategy() != null && sender.getCodecListener() != null && sender
                        .getSendTimes() != null) {
                    if (sender.getStrategy().getToastStatus() == 0) {
                        // Count and time are taken before the sleep, so each sample covers the
                        // sends between the previous snapshot and this one.
                        int currentCount = sender.getSendCount();
                        long currentTime = System.currentTimeMillis();
                        SystemClock.sleep(checkInterval);
                        int sendCount = currentCount - lastSendCount;

                        long calculateSendTime;
                        long lastSendTime = sender.getLastSendTime();

                        // The gap to the last send, minus the sleep, as an absolute value and then
                        // averaged per send: currentTime 10000, lastSendTime 9900 and 4 sends give
                        // |100 - 500| / 4 = 100 ms; with no sends the whole value stands.
                        calculateSendTime = Math.abs(currentTime - lastSendTime - checkInterval);

                        if (sendCount > 0) {
                            calculateSendTime = calculateSendTime / sendCount;
                        } else if (sendCount < 0) { //handle unSigned int number envert the max int number
                            continue;
                        }
                        // A zero lastSendTime means nothing has been sent yet, so such samples are
                        // neither logged nor recorded.
                        if (lastSendTime != 0) {
                            LogUtil2.logDebug(TAG, "--------------->sendCount = " + sendCount + " calculate time consumeTime = " + calculateSendTime);
                        }
                        lastSendCount = currentCount;
                        if (calculateSendTime >= sender.getStrategy().getTimeout()) {
                            int timeSize = sender.getSendTimes().size();
                            int intervalCount = sender.getStrategy().getIntervalCount();
                            // While the window fills, the first slow sample is stored, and later
                            // ones only when they come more than cumulativeNumber ms after the
                            // newest entry.
                            if (timeSize < intervalCount && lastSendTime != 0) {
                                if (timeSize == 0) {
                                    sender.getSendTimes().add(currentTime);
                                    LogUtil2.logDebug(TAG, "---------------> add to time Array ");
                                } else {
                                    if ((currentTime - sender.getSendTimes().get(timeSize - 1)) > sender
                                            .getStrategy().getCumulativeNumber()) {
                                        sender.getSendTimes().add(currentTime);
                                        LogUtil2.logDebug(TAG, "---------------> add to time Array ");
                                    }
                                }
                            } else if (timeSize == intervalCount) {
                                // With a full window, the oldest entry is replaced and the span
                                // from it to now picks the level, tighter spans giving higher
                                // levels: with duration 10000, 1500 ms gives LEVEL_5, 7000 ms
                                // gives LEVEL_2, and 8000 ms or more gives LEVEL_1.
                                if ((currentTime - sender.getSendTimes().get(timeSize - 1)) >= sender.getStrategy()
                                        .getCumulativeNumber()) {
                                    long lastTime = sender.getSendTimes().remove(0);
                                    sender.getSendTimes().add(currentTime);

                                    LogUtil2.logDebug(TAG, "--------------->currentTime - lastNotifyCallBack == "
                                            + (currentTime - lastNotifyTime) + "  need call back " + (currentTime -
                                            lastNotifyTime >= sender.getStrategy()
                                            .getDuration()));
                                    // At most one reduce call per duration ms; lastNotifyTime
                                    // moves only when a call is made.
                                    if (currentTime - lastNotifyTime >= sender.getStrategy().getDuration()) {
                                        lastNotifyTime = currentTime;
                                        if (currentTime - lastTime < sender.getStrategy().getDuration() / 5) {
                                            sender.getCodecListener().onBandwidthReduce(DataSender.LEVEL_5);
                                        } else if (currentTime - lastTime < sender.getStrategy().getDuration() * 2 / 5) {
                                            sender.getCodecListener().onBandwidthReduce(DataSender.LEVEL_4);
                                        } else if (currentTime - lastTime < sender.getStrategy().getDuration() * 3 / 5) {
                                            sender.getCodecListener().onBandwidthReduce(DataSender.LEVEL_3);
                                        } else if (currentTime - lastTime < sender.getStrategy().getDuration() * 4 / 5) {
                                            sender.getCodecListener().onBandwidthReduce(DataSender.LEVEL_2);
                                        } else {
                                            sender.getCodecListener().onBandwidthReduce(DataSender.LEVEL_1);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    SystemClock.sleep(checkInterval);
                }
            }
            LogUtil2.logDebug(TAG, "--------------->check Thread quit ！！");


        }

        public void waitThread() {
        }

        public void notifyThread() {
        }
    }

    private CodecListener getCodecListener() {
        return codecListener;
    }

    private StrategyBean getStrategy() {
        return strategy;
    }

    private ArrayList<Long> getSendTimes() {
        return sendTimes;
    }

}
