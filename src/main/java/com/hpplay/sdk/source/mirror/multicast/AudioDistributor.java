/*
 * Sends audio packets over UDP to a changing set of receivers on its own thread. enqueue fills a
 * two-slot queue, and run drains it, writes a running sequence number into bytes 2 and 3 of each
 * packet, and sends the packet to every receiver. When nothing has gone out for more than 100 ms,
 * run sends silencePacket instead. Receivers are added directly, but removals are queued by
 * address and applied on the sending thread before the next queued packet; losing the last
 * receiver releases the whole distributor.
 */
package com.hpplay.sdk.source.mirror.multicast;

import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.log.LogUtil2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioDistributor extends Thread implements Pausable {
    public final int timeoutMs = 3000;
    public final String tag = "MultiMirrorAudioDistributor";
    /**
     * Holds at most two packets, and offer in enqueue drops new ones while both slots are full, so
     * a slow sender loses audio instead of building delay.
     */
    public LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>(2);
    public AtomicBoolean stopped = new AtomicBoolean(false);
    public DatagramSocket socket;
    public List<DatagramPacket> receivers = Collections.synchronizedList(new LinkedList<DatagramPacket>());
    /**
     * Host address strings waiting to be removed from receivers; removeDisconnected drains them
     * and discards any that match no receiver.
     */
    public Vector<String> pendingRemovals = new Vector<>();
    public boolean socketReady;

    public long lastSendTime;

    // sent when no audio has been queued for a while
    public byte[] silencePacket = new byte[]{-128, 96, -60, 62, -89, -110, -14, -38, 0, 0, 0, 0, 0, 104, 52, 0};
    public final int maxSequence = 65535;
    public short sequence = 0;
    public volatile boolean paused = false;

    public AudioDistributor() {
        try {
            socket = new DatagramSocket();
            socketReady = true;
        } catch (SocketException e) {
            LogUtil2.logWarn(tag, e);
        }
    }

    /**
     * Holds the receivers lock so additions wait until the loop ends, and builds a fresh packet
     * per receiver from its stored address and port. A send error is logged and skips the
     * remaining receivers for this packet.
     */
    private void sendToAll(byte[] packet) {
        if (packet.length <= 0 || receivers.size() <= 0 || paused) {
            return;
        }

        try {
            synchronized (receivers) {
                for (int i = 0; i < receivers.size(); i++) {
                    DatagramPacket datagramPacket = new DatagramPacket(packet, 0, packet.length, receivers.get(i).getAddress(), receivers.get(i).getPort());
                    socket.send(datagramPacket);
                }
            }
        } catch (Exception e) {
            LogUtil2.logWarn(tag, e);
        }

    }

    /**
     * Locks pendingRemovals before receivers. After each match both entries are removed, and i =
     * -1 restarts the scan from the first receiver, because removal shifts the later indexes.
     */
    private void removeDisconnected() {
        synchronized (pendingRemovals) {
            synchronized (receivers) {
                if (pendingRemovals.size() > 0) {
                    for (int i = 0; i < receivers.size(); i++) {
                        for (int l = 0; l < pendingRemovals.size(); l++) {
                            if (receivers.get(i).getAddress().getHostAddress().equals(pendingRemovals.get(l))) {
                                receivers.remove(i);
                                pendingRemovals.remove(l);
                                i = -1;
                                break;
                            }
                        }
                    }
                    pendingRemovals.clear();
                }
            }
        }

        // With no receivers left the distributor stops for good.
        if (receivers.size() == 0) {
            release();
        }

    }

    public void addReceivers(DatagramPacket... packet) {
        for (int i = 0; i < packet.length; i++) {
            receivers.add(packet[i]);
        }
    }

    public void release() {
        try {
            stopped.set(true);
            // Makes the next Thread.sleep in run throw, which ends the loop.
            interrupt();
            receivers.clear();
            audioQueue.clear();
            socket.close();
        } catch (Exception e) {
            LogUtil2.logWarn(tag, e);
        }

    }


    @Override
    public void run() {
        super.run();
        while (!stopped.get()) {
            try {
                if (audioQueue.size() > 0) {
                    removeDisconnected();
                    byte[] data = audioQueue.poll();
                    // The counter advances even while paused, since sendToAll drops the packet
                    // only after this point. Example: sequence 300 stays 300 after % 65535, so
                    // byte 2 becomes 1 and byte 3 becomes 44.
                    sequence++;
                    data[2] = (byte) ((sequence % maxSequence) >> 8);
                    data[3] = (byte) (sequence % (maxSequence));
                    sendToAll(data);
                    lastSendTime = System.currentTimeMillis();
                } else {

                    // timeoutMs / 30 is 100 ms in integer arithmetic, so an empty queue yields a
                    // silence packet about every 100 ms, each with its own sequence number written
                    // into the shared array.
                    if (System.currentTimeMillis() - lastSendTime > (timeoutMs / 30)) {
                        sequence++;
                        silencePacket[2] = (byte) ((sequence % maxSequence) >> 8);
                        silencePacket[3] = (byte) (sequence % maxSequence);
                        sendToAll(silencePacket);
                        lastSendTime = System.currentTimeMillis();
                    }
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                LogUtil2.logWarn(tag, e);
                break;
            } catch (Exception e) {
                LeLog.w(tag, e);
            }
        }
    }

    /**
     * Packets offered before any receiver is added are dropped.
     */
    public void enqueue(byte[] data) {
        if (receivers.size() > 0) {
            audioQueue.offer(data);
        }
    }

    public void addPendingRemoval(String ip) {
        pendingRemovals.add(ip);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resumeTask() {
        paused = false;
    }
}
