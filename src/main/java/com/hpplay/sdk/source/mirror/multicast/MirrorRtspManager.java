/*
 * Runs as a thread that turns queued mirror devices into live RTSP sessions and hands the ones
 * that succeed to a MultiMirrorController. addClients appends devices to pendingClients, skipping
 * any whose IP the controller already holds. Under lock, run copies the queue and runs startDevice
 * on each device (info, video, optional audio, record). On its first pass it also picks a port and
 * starts the controller. It then waits on lock, and wakes again only on a notify on the getLock()
 * object or an interrupt. Results go to the listener only when it is an IConferenceMirrorListener.
 */
package com.hpplay.sdk.source.mirror.multicast;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.hpplay.sdk.source.api.IConferenceMirrorListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.log.LogUtil2;
import com.hpplay.sdk.source.mirror.device.MirrorDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多端镜像rtsp管理类，添加设备，断开设备
 */

public class MirrorRtspManager extends Thread {
    public final String logTag = "MultiMirrorRtspManager";
    /**
     * Starting RTSP port, passed to setupVideo for every device; run may raise it once, by 0 to 9,
     * before the controller starts.
     */
    public int port = 52123;
    public MultiMirrorController server;
    public ILelinkPlayerListener listener;
    /**
     * Set by release and checked at the top of every pass of the run loop.
     */
    public AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Vector, so addClients can append from another thread while run copies it; only the copied
     * entries are removed afterwards.
     */
    public Vector<MirrorDevice> pendingClients = new Vector<MirrorDevice>();
    /**
     * Monitor that run holds while it processes a batch and waits on between batches; release
     * takes it before releasing the controller.
     */
    public Object lock = new Object();
    public boolean running = false;
    public boolean audioEnabled;
    /**
     * IPs that passed startDevice in the latest non-empty batch; cleared at the start of each such
     * batch, so earlier successes are not kept here.
     */
    public List<String> validDevices = new ArrayList<String>();
    /**
     * True only with the MediaProjection constructor; it gates the connected-devices callback in
     * filterValid.
     */
    public boolean notifyConnected = false;

    public MirrorRtspManager(ILelinkPlayerListener listener, boolean isAudio) {
        setName("MultiMirrorRtspManager");
        this.audioEnabled = isAudio;
        this.listener = listener;
        this.notifyConnected = false;
        server = new MultiMirrorController(listener, isAudio);
        initTime();
    }

    public MirrorRtspManager(ILelinkPlayerListener listener, boolean isAudio, MediaProjection mediaProjection, Context context) {
        setName("MultiMirrorRtspManager");
        this.audioEnabled = isAudio;
        notifyConnected = true;
        this.listener = listener;
        server = new MultiMirrorController(listener, isAudio, mediaProjection, context);
        initTime();
    }

    /**
     * Stamps the construction time as a 14-digit yyyyMMddHHmmss string; every device gets this
     * same value in startDevice.
     */
    private void initTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        startTime = sDateFormat.format(new java.util.Date());
    }

    public Object getLock() {
        return lock;

    }

    public MultiMirrorController getServer() {
        return server;
    }

    /**
     * Does nothing while devices are still queued; the controller is cleared only when the queue
     * is empty.
     */
    public void restart() {
        LogUtil2.logInfo(logTag, " clearAllForRestart ");
        if (pendingClients.size() == 0)
            server.clearForRestart();
    }

    /**
     * The null check covers calls after release, which sets server to null; as in restart, nothing
     * happens while devices are queued.
     */
    public void stopDistributor() {
        if (server != null) {
            if (pendingClients.size() == 0) {
                LogUtil2.logInfo(logTag + "stop", ">>>>stopMirrorDistributor");
                server.disconnectDevices();
            }
        }
    }

    /**
     * The interrupt comes before taking the lock: it makes lock.wait in run throw, so run leaves
     * the loop and frees the monitor that this method then needs.
     */
    public void release() {
        stopRequested.set(true);
        interrupt();
        LogUtil2.logInfo(logTag, "multiMirror rtspclient manager release");
        synchronized (lock) {
            if (server != null) {
                server.release();
                server = null;
            }
        }
        running = false;
    }

    @Override
    public void run() {
        // Thread.run on a subclass built without a Runnable does nothing, so all the work is in
        // the loop below.
        super.run();
        synchronized (lock) {
            while (!stopRequested.get()) {
                running = true;
                // Works on a copy, so devices that addClients appends during this pass stay queued
                // for the next one.
                List<MirrorDevice> batch = new ArrayList<MirrorDevice>(pendingClients);
                // First pass: pick a port, collect IPs, add devices, then start the controller.
                // Example: if 52123 accepts a local connection and the random draw is 7, the port
                // becomes 52130; it is not checked again.
                if (!server.running) {
                    if (isPortInUse(port)) {
                        port += new Random().nextInt(10);
                        LogUtil2.logDebug(logTag, "port is use ,new port is :" + port);
                    }
                    server.collectDeviceIps(port);
                    // With an empty batch filterValid returns null, and that null goes on to
                    // addDevices.
                    List<MirrorDevice> validClients = filterValid(batch);
                    server.addDevices(validClients);
                    server.start();
                } else {
                    // Later passes only add the newly validated devices to the running controller.
                    LogUtil2.logInfo(logTag + "add", "-----------start exe rtsp---------");
                    List<MirrorDevice> validClients = filterValid(batch);
                    server.addDevices(validClients);
                }

                try {
                    // This batch is removed from the queue whether each device succeeded or not.
                    // A failed device must be queued again.
                    pendingClients.removeAll(batch);
                    // wait releases the monitor until a notify on lock; an interrupt, as from
                    // release, lands in the catch and ends the loop.
                    lock.wait();
                } catch (InterruptedException e) {
                    LogUtil2.logWarn(logTag, e);
                    break;
                }
            }
        }
    }

    // Runs the RTSP setup for each device and returns the ones that succeeded
    private List<MirrorDevice> filterValid(List<MirrorDevice> clientList) {
        // A null or empty list returns null and leaves validDevices from the previous batch
        // unchanged. Example: three devices where the second fails gives a validList of two, two
        // IPs in validDevices and one in errorList.
        if (clientList != null && clientList.size() > 0) {
            validDevices.clear();
            List<MirrorDevice> validList = new LinkedList<MirrorDevice>();
            List<String> errorList = new ArrayList<String>();
            for (int i = 0; i < clientList.size(); i++) {
                boolean initSuccess = startDevice(clientList.get(i));
                if (initSuccess) {
                    validList.add(clientList.get(i));
                    validDevices.add(clientList.get(i).getIp());
                } else {
                    LogUtil2.logWarn(logTag, "rtsp init error");
                    errorList.add(clientList.get(i).getIp());
                }
                LogUtil2.logWarn(logTag, " valid list size is :  " + validList.size());
            }
            // Failures are reported whatever notifyConnected is; successes only when it is set.
            if (notifyConnected && validDevices.size() > 0) {
                callbackConnected(validDevices);
            }
            if (errorList.size() > 0) {
                callbackConnectFailed(errorList);
            }

            return validList;
        }
        return null;
    }

    // Queues new devices; already connected ones are removed from the list and reported as duplicates
    public void addClients(List<MirrorDevice> list) {
        LogUtil2.logInfo(logTag, " start add rtsp client ");
        // Changes the caller's list in place. Example: for [A, B] with A already connected, A is
        // removed and i drops to -1, then i++ brings it back to 0, which now holds B.
        for (int i = 0; i < list.size(); i++) {
            boolean hasDup = false;
            if (server.getDevices().size() > 0) {
                for (int j = 0; j < server.getDevices().size(); j++) {
                    String devLan = server.getDevices().get(j).getIp();
                    if (devLan.equals(list.get(i).getIp())) {
                        list.remove(i);
                        i--;
                        hasDup = true;
                        LogUtil2.logInfo(logTag, " devs of duplication");
                        // A duplicate is reported as error codes 101 and 201 together with the IP.
                        callbackDuplicate(devLan);
                        break;
                    }
                }
            }
            if (!hasDup)
                pendingClients.add(list.get(i));
        }

    }

    private void callbackConnectFailed(List<String> errorDevs) {
        LogUtil2.logInfo(logTag, "start callback connect failed devs");
        // With any other listener type the failure list is only logged.
        if (listener != null && listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) listener).onConnectFailedDevs(errorDevs);
        }
    }

    /**
     * The list passed in is validDevices, the IPs that connected successfully.
     */
    private void callbackConnected(List<String> errorDevs) {
        LogUtil2.logInfo(logTag, "start callback connect success devs");
        if (listener != null && listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) listener).onConnectedDevs(errorDevs);
        }
    }

    /**
     * Returns the live list, not a copy; the next non-empty batch clears and refills it.
     */
    public List<String> getValidDevices() {
        return validDevices;
    }

    private void callbackDuplicate(String ip) {
        LogUtil2.logInfo(logTag, "start callback duplication of devs");
        if (listener != null && listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) listener).onError(101, 201, ip);
        }
    }

    public String startTime;
    /**
     * Result of the latest audio-setup or record step, held in a field shared by all devices.
     */
    public boolean setupSuccessed;

    /**
     * Runs requestInfo, setupVideo, setupAudio (only when audio is on) and startRecord in that
     * order. The first failure reports a code pair with the IP and returns false. Any exception
     * returns false with only a log line.
     */
    private boolean startDevice(MirrorDevice device) {
        try {
            LogUtil2.logDebug(logTag, "start runing");
            device.setStartTime(startTime);
            int infoState = device.requestInfo();
            // requestInfo results 0, 10 and 12 are failures, paired with 211011, 211026 and 211027
            // under 211010; any other value goes on to the video setup.
            if (infoState == 0) {
                callbackError(211010, 211011, device.getIp());
                return false;
            } else if (infoState == 10) {
                callbackError(211010, 211026, device.getIp());
                return false;
            } else if (infoState == 12) {
                callbackError(211010, 211027, device.getIp());
                return false;
            }
            LogUtil2.logDebug(logTag, "start get mirror info");

            int videoState = device.setupVideo(port);
            LogUtil2.logInfo(logTag, "VedioSetup" + setupSuccessed);
            // setupVideo results 12 and 0 fail with 211015 and 211022 under 211000; other values
            // continue.
            if (videoState == 12) {
                callbackError(211000, 211015, device.getIp());
                return false;
            }

            if (videoState == 0) {
                callbackError(211000, 211022, device.getIp());
                return false;
            }

            if (audioEnabled) {
                setupSuccessed = device.setupAudio();
                LogUtil2.logInfo(logTag, "AudioSetup" + setupSuccessed);
                if (!setupSuccessed) {
                    callbackError(211020, 211022, device.getIp());
                    return false;
                }

                LogUtil2.logInfo(logTag, "start audio recoder");
            }

            setupSuccessed = device.startRecord();
            LogUtil2.logInfo(logTag, "tRecord" + setupSuccessed);
            if (!setupSuccessed) {
                callbackError(211020, 211023, device.getIp());
                return false;
            }

        } catch (Exception e) {
            // Exceptions are logged but not passed to the listener.
            LogUtil2.logWarn(logTag, e);
            return false;
        }

        return true;

    }

    private void callbackError(int clientViewErrorType, int rtspDeviceErrorType, String ip) {
        if (listener != null && listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) listener).onError(clientViewErrorType, rtspDeviceErrorType, ip);
        }
    }

    /**
     * True when something on the local host accepts a TCP connection on the port; an exception,
     * such as a failed host lookup, also counts as in use.
     */
    public boolean isPortInUse(int port) {
        // 程序假定地址为"127.0.0.1"
        boolean flag;
        try {
            flag = isPortOpen("127.0.0.1", port);
        } catch (Exception e) {
            LogUtil2.logWarn(logTag, e);
            flag = true;
        }
        return flag;
    }

    /**
     * Probes by opening a plain socket and closing it at once; an IOException such as a refused
     * connection returns false.
     */
    public boolean isPortOpen(String host, int port)
            throws UnknownHostException {
        InetAddress theAddress = InetAddress.getByName(host);
        boolean flag = false;
        Socket socket = null;
        try {
            socket = new Socket(theAddress, port);
            flag = true;
        } catch (IOException e) {
            LogUtil2.logWarn(logTag, e);
            flag = false;
        } finally {
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                LogUtil2.logWarn(logTag, e);
            }
        }
        return flag;
    }


}
