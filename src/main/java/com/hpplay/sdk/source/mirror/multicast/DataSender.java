/*
 * Writes byte buffers to one DataChannel on a dedicated thread. send copies each buffer's
 * remaining bytes into a bounded queue and leaves the caller's buffer position unchanged. run
 * takes the copies in order, writes and flushes each one, and records the time of the last
 * successful write. send shuts the sender down once that time is more than 30 seconds old.
 */
package com.hpplay.sdk.source.mirror.multicast;

import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.protocol.DataChannel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class DataSender extends Thread {

    /**
     * Bounded at 1000 copies; offer drops further buffers when the queue is full.
     */
    public BlockingQueue<ByteBuffer> pendingBuffers = new LinkedBlockingDeque<>(1000);


    public static final String tag = "MultiMirrorDataSender";
    public DataChannel channel;
    public long lastActivity;
    public String address;
    public volatile boolean running;
    public DataSender(DataChannel channel) {
        this.channel = channel;
        this.address = channel.address;
        lastActivity = System.currentTimeMillis();
    }

    public void clearPending() {
        pendingBuffers.clear();
    }

    public void shutdown() {
        try {
            pendingBuffers.clear();
            running = false;
            channel.close();
            this.interrupt();
        } catch (Exception e) {
            LogUtil2.logWarn(tag, e);
        }
    }

    @Override
    public void run() {
        super.run();
        // running is set only here, so send ignores data until the thread has started.
        running = true;
        while (running) {
            try {
                // Blocks until a buffer arrives; the interrupt from shutdown or any write error
                // ends the thread.
                ByteBuffer buf = pendingBuffers.take();
                channel.getOutput().getChannel().write(buf);
                channel.getOutput().flush();
                lastActivity = System.currentTimeMillis();
            } catch (Exception e) {
                LogUtil2.logWarn(tag, e);
                break;
            }
        }
    }

    public void send(ByteBuffer... buffers) {
        if (!running) return;
        // Positions are saved first and restored after the copies, because get advances each
        // buffer and rewind moves it to zero.
        int[] bufPositions = new int[buffers.length];
        for (int i = 0; i < buffers.length; i++)
            bufPositions[i] = buffers[i].position();

        for (int i = 0; i < buffers.length; i++) {
            if (null != buffers[i]) {
                byte[] array = new byte[buffers[i].remaining()];
                buffers[i].get(array);
                ((Buffer) buffers[i]).rewind();
                pendingBuffers.offer(ByteBuffer.wrap(array));
            }
        }

        for (int i = 0; i < buffers.length; i++) {
            ((Buffer) buffers[i]).position(bufPositions[i]);
        }

        // 超过30秒没有数据认为超时
        if (System.currentTimeMillis() - lastActivity > 30 * 1000) {
            LogUtil2.logInfo(tag, " send data time out ");
            shutdown();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
