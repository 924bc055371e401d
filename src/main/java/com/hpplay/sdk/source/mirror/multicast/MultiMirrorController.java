/*
 * Coordinates mirroring to several receiving devices at once. It owns one MirrorDistributor,
 * chosen by whether a MediaProjection was given, plus an optional AudioDistributor, and addDevices
 * and removeDevice keep the device list, the encoder's channels and the audio receivers in step.
 * As a thread, run sends a heartbeat to each device every five seconds and drops devices that fail
 * it; the list is guarded by this object's monitor, which the synchronized methods share. width,
 * height, bitrate and frameRate only reach encoders created after they are set, and release ends
 * both the heartbeat loop and all sessions.
 */
package com.hpplay.sdk.source.mirror.multicast;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.hpplay.common.utils.ScreenUtil;
import com.hpplay.sdk.source.api.IConferenceMirrorListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.mirror.device.MirrorDevice;
import com.hpplay.sdk.source.protocol.DeviceSession;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiMirrorController extends Thread implements Pausable {

    public MediaProjection projection;
    public static final String tag = "MultiMirrorCast";

    public MirrorDistributor encoder;
    public AudioDistributor audioDistributor;
    public AtomicBoolean stopped = new AtomicBoolean(false);
    public List<MirrorDevice> devices = new LinkedList<>();
    public boolean running;
    public boolean multicastEnabled;

    public ArrayList<DeviceSession> sessions = new ArrayList<>();
    public HashSet<String> deviceIps = new HashSet<>();
    public ILelinkPlayerListener listener;
    public Context context;

    /**
     * Leaves encoder null; addDevices creates it on first use, so resolution, bitrate and frame
     * rate can be set in between.
     */
    public MultiMirrorController(ILelinkPlayerListener listener, boolean useAudioWorker, MediaProjection projection, Context context) {
        this.context = context;
        this.setName(tag);
        running = false;
        this.projection = projection;
        this.multicastEnabled = useAudioWorker;
        this.listener = listener;

    }

    /**
     * Creates and starts the encoder at once with the defaults 1280x720, 4 MiB and 17, with no
     * projection or context.
     */
    public MultiMirrorController(ILelinkPlayerListener listener, boolean useAudioWorker) {
        this.setName(tag);
        running = false;
        this.multicastEnabled = useAudioWorker;
        this.listener = listener;
        createEncoder();
    }

    public int width = 1280;
    public int height = 720;
    public int bitrate = 4 * 1024 * 1024;
    public int frameRate = 17;

    /**
     * Starts from the screen size and uses fixed sizes only when it reads as zero. Mode 2 divides
     * the screen size by 1.5, so 1920x1080 becomes 1280x720 after int truncation. Values other
     * than 1, 2 or 3 keep the screen size, even a zero one.
     */
    public void applyResolution(int resolution) {
        width = ScreenUtil.getScreenWidth(context);
        height = ScreenUtil.getScreenHeight(context);
        if (1 == resolution) {
            if (width == 0 || height == 0) {
                width = 1920;
                height = 1080;
            }
        } else if (2 == resolution) {
            if (width == 0 || height == 0) {
                width = 1280;
                height = 720;
            } else {
                width /= 1.5f;
                height /= 1.5f;
            }
        } else if (3 == resolution) {
            if (width == 0 || height == 0) {
                width = 1280;
                height = 720;
            }
        }
    }

    /**
     * Values 4, 5 and 6 pick 7, 4 and 1 MiB (7340032, 4194304 and 1048576); any other value keeps
     * the current bitrate.
     */
    public void setBitrate(int value) {
        if (4 == value) {
            bitrate = 7 * 1024 * 1024;
        } else if (5 == value) {
            bitrate = 4 * 1024 * 1024;
        } else if (6 == value) {
            bitrate = 1 * 1024 * 1024;
        }
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean isEncoding() {
        return encoder != null && encoder.isReady();
    }

    /**
     * Opens one DeviceSession on port for each distinct local address. Addresses pass through
     * InetAddress so the HashSet drops duplicates, unresolvable ones are logged and skipped, and
     * sessions from earlier calls stay in the list.
     */
    public void collectDeviceIps(int port) {
        deviceIps.clear();
        String ip1 = HapplayUtils.getLoaclIp();
        deviceIps.add(ip1);
        int hostIpListSize = HapplayUtils.getHostCount();
        for (int i = 0; i < hostIpListSize; i++) {
            String ip = HapplayUtils.getIpStr(i);
            if (!TextUtils.isEmpty(ip)) {
                InetAddress iNetAddress = null;
                try {
                    iNetAddress = InetAddress.getByName(ip);
                    deviceIps.add(iNetAddress.getHostAddress());
                } catch (Exception e) {
                    LogUtil2.logWarn(tag, e);
                }
            }
        }
        LogUtil2.logInfo(tag, "  ip size " + deviceIps.size());
        Iterator<String> stringIterator = deviceIps.iterator();
        while (stringIterator.hasNext()) {
            String ipstr = stringIterator.next();
            LogUtil2.logInfo(tag, "  current Ip  " + ipstr);
            DeviceSession session = new DeviceSession(listener, ipstr, port);
            session.start();
            sessions.add(session);
        }
    }

    /**
     * Stops encoder and audio and disconnects every device 50 ms apart, but leaves sessions and
     * the heartbeat thread running; afterwards addDevices finds no encoder and builds a new one.
     */
    public synchronized void clearForRestart() {
        LogUtil2.logInfo(tag, "---- clearAllForRestart  ---");
        if (null != encoder) {
            encoder.stopDistributor();
            encoder = null;
        }

        if (null != audioDistributor) {
            audioDistributor.release();
            audioDistributor = null;
        }

        try {
            for (MirrorDevice device : devices) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    LogUtil2.logWarn(tag, e);
                }
                device.disconnect();
            }
        } catch (Exception e) {
            LogUtil2.logWarn(tag, e);
        }
        devices.clear();
    }

    public List<String> getDeviceIps() {
        List<String> temlist = new ArrayList<>();
        if (devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                temlist.add(devices.get(i).getIp());
            }
        }
        return temlist;
    }

    /**
     * The listener gets onStop and is cleared, so a second call notifies nobody. stopped ends run
     * only after its current sleep of up to five seconds.
     */
    @TargetApi(16)
    public synchronized void release() {
        LogUtil2.logInfo(tag, "release");
        running = false;
        if (!sessions.isEmpty()) {
            for (DeviceSession session : sessions) {
                session.stop();
            }
            sessions.clear();
        }
        if (listener != null) {
            listener.onStop();
            listener = null;
        }
        stopped.set(true);

        releaseDistributor();
        if (devices != null) {
            for (MirrorDevice device : devices) {
                boolean isStop = device.disconnect();
                LogUtil2.logDebug(tag, "feedback--->dev ip --> " + device.getIp() + "   " + isStop);

                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    LogUtil2.logWarn(tag, e);
                }
            }
            devices.clear();
        }
    }

    /**
     * For each device, reports 211005 and 211033 with the device address to a conference listener.
     * The finally block empties the list even if a disconnect throws, while sessions and the
     * heartbeat loop go on.
     */
    public synchronized void disconnectDevices() {
        releaseDistributor();
        if (devices != null) {
            try {
                for (MirrorDevice device : devices) {
                    boolean isStop = device.disconnect();
                    if (listener instanceof IConferenceMirrorListener) {
                        ((IConferenceMirrorListener) listener).onError(
                                211005,
                                211033,
                                device.getIp()
                        );
                    }
                    LogUtil2.logDebug(tag, "feedback--->dev ip --> " + device.getIp() + "   " + isStop);

                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        LogUtil2.logWarn(tag, e);
                    }
                }
            } catch (Exception e) {
                LogUtil2.logWarn(tag, e);
            } finally {
                devices.clear();
            }
        }

    }


    /**
     * Audio stops before the encoder, and both fields are nulled so isEncoding and addDevices see
     * that no encoder exists.
     */
    public void releaseDistributor() {
        LogUtil2.logInfo(tag, "----------------- > releaseDistributor");
        if (null != audioDistributor) {
            audioDistributor.release();
            audioDistributor = null;
        }
        if (null != encoder) {
            encoder.stopDistributor();
            encoder = null;
        }
    }

    @Override
    public void run() {

        running = true;
        LogUtil2.logInfo(tag, "start audio recorder");

        while (!stopped.get()) {
            try {
                for (int i = 0; i < devices.size(); i++) {
                    // Locking per device lets addDevices and removeDevice run between heartbeats;
                    // the index is checked again because the list may have shrunk meanwhile.
                    synchronized (this) {
                        if (i >= devices.size()) break;
                        boolean isAlive;
                        try {
                            LogUtil2.logInfo(tag, "send hard beats ");
                            isAlive = devices.get(i).sendHeartbeat();
                        } catch (Exception e) {
                            LogUtil2.logWarn(tag, "---------> " + e);
                            // A heartbeat that throws skips the remaining devices until the next
                            // round.
                            break;
                        }
                        if (!isAlive) {
                            LogUtil2.logDebug(tag, " sever disconnect dev ip --> " + devices.get(i).getIp());
                            MirrorDevice device = devices.remove(i);
                            // Stepping back keeps the device that moved into slot i from being
                            // skipped.
                            i--;
                            if (device != null) {
                                device.close();
                            }
                        }
                    }
                    sleep(100);
                }
                // Example: with three live devices, one round takes about 300 ms of pauses plus
                // this 5 s wait.
                sleep(5000);
            } catch (Exception e) {
                LogUtil2.logWarn(tag, e);
            }
        }
        running = false;
    }

    /**
     * Overwrites encoder and audioDistributor without stopping the old ones, so callers release
     * them first. The audio distributor is made only for a ready encoder with multicastEnabled,
     * yet the encoder is started either way.
     */
    public void createEncoder() {
        if (null != projection) {
            encoder = new MirrorSRDistributor(width, height, bitrate, frameRate, projection, context);
        } else {
            encoder = new MirrorDistributor(width, height, bitrate, frameRate);
        }
        if (encoder.isReady()) {
            encoder.setMulticast(true);
            if (multicastEnabled) {
                audioDistributor = new AudioDistributor();
                audioDistributor.start();
                encoder.setAudioDistributor(audioDistributor);
            }
        }
        encoder.start();
    }

    @Override
    public void pause() {
        // Audio is paused before the encoder is halted and released; resumeTask resumes encoding
        // before restarting the encoder.
        if (audioDistributor != null) audioDistributor.pause();
        if (encoder != null) {
            encoder.pauseEncoding();
            encoder.releaseEncoder();
        }
    }

    @Override
    public void resumeTask() {
        if (audioDistributor != null) audioDistributor.resumeTask();
        if (encoder != null) {
            encoder.resumeEncoding();
            encoder.restartEncoder();
        }
    }

    public synchronized void addDevices(List<MirrorDevice> deviceInstances) {
        // Null or empty lists do nothing. A missing or not-ready encoder is rebuilt first, and
        // channels are added between releaseEncoder and restartEncoder.
        if (null == deviceInstances || deviceInstances.size() <= 0) return;
        if (null == encoder || !encoder.isReady()) {
            LogUtil2.logInfo(tag, "start create a new Distributor");
            releaseDistributor();
            createEncoder();
        }
        LogUtil2.logInfo(tag, "release---> release encoder  ");
        encoder.releaseEncoder();
        for (int i = 0; i < deviceInstances.size(); i++) {
            devices.add(deviceInstances.get(i));
            encoder.addChannels(deviceInstances.get(i).getDataChannel());
            if (multicastEnabled) {
                try {
                    // The zero-length packet only carries address and port; AudioDistributor reads
                    // nothing else from it. A failure here is logged and leaves that device
                    // without audio but still in devices.
                    DatagramPacket packet = new DatagramPacket(new byte[]{0}, 0);
                    packet.setAddress(InetAddress.getByName(deviceInstances.get(i).getIp()));
                    packet.setPort(deviceInstances.get(i).getPort());
                    audioDistributor.addReceivers(packet);
                } catch (Exception e) {
                    LogUtil2.logWarn(tag, e);
                }
            }
        }
        LogUtil2.logInfo(tag, "mcast---> restart  Encoder ");
        encoder.restartEncoder();
    }

    public synchronized void removeDevice(String ip) {
        LogUtil2.logInfo(tag, "deleteDevice");
        // With no encoder or an empty ip, nothing is removed and nothing is reported.
        if (null == encoder || TextUtils.isEmpty(ip)) return;
        if (multicastEnabled) {
            if (audioDistributor != null) {
                // Audio removal is deferred to the distributor's own thread, which applies it
                // before its next queued packet.
                audioDistributor.addPendingRemoval(ip);
            }
        }
        encoder.removeDevice(ip);
        boolean isDelete = false;
        // Only the first device with this address is removed and disconnected.
        for (int i = 0; i < devices.size(); i++) {
            MirrorDevice device = devices.get(i);
            if (devices.get(i).getIp().equals(ip)) {
                device = devices.remove(i);
                device.disconnect();
                isDelete = true;
                break;
            }
        }
        // The first code is reported when a device was removed, the second otherwise; both only to
        // a conference listener.
        if (listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) listener).onError(
                    211005,
                    isDelete ? 211034 : 211035,
                    ip
            );
        }

    }

    public MirrorDistributor getEncoder() {
        return encoder;
    }

    public AudioDistributor getAudioDistributor() {
        return audioDistributor;
    }

    /**
     * Returns the live list, not a copy, which the heartbeat loop also changes.
     */
    public List<MirrorDevice> getDevices() {
        return devices;
    }
}
