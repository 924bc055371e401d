// Stand-in for com.hpplay.sdk.source.mirror.multicast.MirrorDistributor of the screen-cast SDK
// (not served): the encoder thread of a multi-receiver mirror. It owns the MirrorEncoder and a
// DataSender per receiver, and queues each encoded buffer to every sender.
package com.hpplay.sdk.source.mirror.multicast;

import com.hpplay.sdk.source.mirror.MirrorEncoder;
import com.hpplay.sdk.source.protocol.DataChannel;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MirrorDistributor extends Thread {
    public MirrorEncoder encoder;
    public volatile boolean encoderReady;
    public volatile boolean running;
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    private final List<DataSender> senders = new CopyOnWriteArrayList<>();
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private boolean multicast;
    private boolean encodingPaused;
    private AudioDistributor audioDistributor;

    /** For subclasses that create their own encoder. */
    public MirrorDistributor() {
        super("MirrorDistributor");
    }

    public MirrorDistributor(int width, int height, int bitrate, int frameRate) {
        super("MirrorDistributor");
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        encoder = new MirrorEncoder();
        encoderReady = encoder.init(width, height, bitrate, frameRate, null);
    }

    public boolean isReady() {
        return encoderReady;
    }

    public void setMulticast(boolean multicast) {
        this.multicast = multicast;
    }

    public void setAudioDistributor(AudioDistributor audioDistributor) {
        this.audioDistributor = audioDistributor;
    }

    public void pauseEncoding() {
        encodingPaused = true;
    }

    public void resumeEncoding() {
        encodingPaused = false;
    }

    public void releaseEncoder() {
        if (encoder != null) {
            encoder.release();
        }
        encoderReady = false;
    }

    public void restartEncoder() {
        if (encoder != null && width > 0) {
            encoder.release();
            encoderReady = encoder.init(width, height, bitrate, frameRate, null);
        }
    }

    /** Starts a sender for the receiver's channel. */
    public void addChannels(DataChannel channel) {
        DataSender sender = new DataSender(channel);
        sender.start();
        senders.add(sender);
    }

    /** Stops and drops the sender(s) of the receiver at ip. */
    public void removeDevice(String ip) {
        for (DataSender sender : senders) {
            if (ip != null && ip.equals(sender.address)) {
                sender.shutdown();
                senders.remove(sender);
            }
        }
    }

    /** Drops senders whose thread has ended. */
    public void prepareOutput() {
        for (DataSender sender : senders) {
            if (!sender.isAlive()) {
                senders.remove(sender);
            }
        }
    }

    /** Queues a copy of each buffer to every sender, unless encoding is paused. */
    public void sendOutput(ByteBuffer[] buffers) {
        if (encodingPaused) {
            return;
        }
        for (DataSender sender : senders) {
            for (ByteBuffer buffer : buffers) {
                if (buffer != null && buffer.hasRemaining()) {
                    sender.pendingBuffers.offer(buffer.duplicate());
                }
            }
        }
    }

    public void stopCapture() {
        stopRequested.set(true);
    }

    /** Ends the thread and every sender, and releases the encoder. */
    public void stopDistributor() {
        stopCapture();
        for (DataSender sender : senders) {
            sender.shutdown();
        }
        senders.clear();
        releaseEncoder();
        interrupt();
    }

    @Override
    public void run() {
        running = true;
    }
}
