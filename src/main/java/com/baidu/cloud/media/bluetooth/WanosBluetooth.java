/*
 * Finds a Bluetooth device already connected over the A2DP, headset or health profile, opens an
 * RFCOMM socket to it on a numbered channel, streams its bytes to a read listener and accepts
 * outgoing commands. open starts a polling loop: queryProfileStates picks the device,
 * ConnectThread opens the socket and ReadThread reads it. Socket failures step through a list of
 * candidate channels, and read failures post another query two seconds later on the handler. The
 * connected flag gates that polling and the active flag gates reconnects after a read ends. Link
 * and pairing broadcasts set connected, stop clears active, and a channel set while polling is
 * stored in shared preferences for the next open.
 */
package com.baidu.cloud.media.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WanosBluetooth {
    private BFirstConnectListener firstConnectListener;
    private BReadListener readListener;
    private BStateListener stateListener;
    /**
     * RFCOMM channel passed to createRfcommSocket; open replaces it with the saved value when one
     * exists, and setPort or tryNextPort change it.
     */
    private int port = 7;
    /**
     * Channels tried in order after connect failures, with portIndex pointing at the next one.
     * Failures pick 20, then 7, then 29, and a fourth failure only resets portIndex to 0 without
     * starting another attempt.
     */
    private int[] candidatePorts = new int[]{20, 7, 29};
    private int portIndex = 0;
    private BluetoothAdapter adapter;
    private ConnectThread connectThread;
    private ReadThread readThread;
    private Context context;
    /**
     * While true, scheduleReconnect keeps posting profile queries. open and the link or pairing
     * broadcasts set it, and it is cleared when no profile is connected or the link drops.
     */
    private boolean connected;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Volatile because reader threads check it. stop clears it so a read that ends after a cancel
     * schedules no reconnect, and a successful profile query sets it again.
     */
    private volatile boolean active = false;
    private String portKey = "bport";
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created in open on the calling thread's looper, or on the main looper if the caller has
     * none; scheduleReconnect posts to it, so open must run before any reconnect.
     */
    private Handler handler;

    // Follows adapter, pairing and ACL link changes to drive reconnects and state callbacks
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @RequiresPermission(Manifest.permission.BLUETOOTH)
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_FOUND: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    device.getName();
                    break;
                }
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    break;
                // A finished pairing is treated like a new link: polling is re-enabled and a
                // profile query is posted, while other bond states are ignored.
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        return;
                    }
                    setConnected(true);
                    scheduleReconnect();
                    break;
                }
                // Re-enables polling so the posted query can find the newly linked device, then
                // reports state 1.
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    setConnected(true);
                    scheduleReconnect();
                    if (getStateListener() != null) {
                        getStateListener().stateChange(1);
                    }
                    break;
                // Clearing connected stops further posted queries until another link or pairing
                // broadcast arrives.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    setConnected(false);
                    if (getStateListener() != null) {
                        getStateListener().stateChange(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface BReadListener {
        void onRead(byte[] data);
    }

    public interface BFirstConnectListener {
        void onFirst();
    }
    public interface BStateListener {
        void stateChange(int state); // 0未连接 1已连接 2响应返回
    }

    public WanosBluetooth(Context context) {
        this.context = context;
    }

    @RequiresPermission("android.permission.BLUETOOTH")
    public void open(BFirstConnectListener firstConnectListener, BReadListener readListener) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper == null ? Looper.getMainLooper() : Looper.myLooper());
        this.firstConnectListener = firstConnectListener;
        this.readListener = readListener;
        this.connected = true;
        active = true;
        initPreferences();
        // An empty string means no channel was saved, so the default 7 is kept; the stored value
        // is the decimal text written by setPort.
        String result = loadPreference(portKey);
        if (!TextUtils.isEmpty(result)) {
            port = Integer.parseInt(result);
        }
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a default adapter nothing is registered and no query starts; release assumes the
        // receiver was registered here.
        if (adapter != null) {
            IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            this.context.registerReceiver(this.receiver, intent);
            queryProfileStates();
        }
    }

    @RequiresPermission("android.permission.BLUETOOTH")
    public void setPort(int port) {
        this.port = port;
        if (readThread != null && readThread.isAlive()) {
            readThread.cancel();
            readThread = null;
        }
        if (connected) {
            savePreference(portKey, port+"");
            queryProfileStates();
        }
    }

    public void setStateListener(BStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Reports a live reader thread, not the connected flag, so it is true only between a
     * successful socket connect and the end of its stream.
     */
    public boolean isConnected() {
        return readThread != null && readThread.isAlive();
    }
    /**
     * Threads are closed through their sockets. The connected flag stays set, so a query already
     * posted can still run and set active again.
     */
    public void stop() {
        active = false;
        if (connectThread != null && connectThread.isAlive()) {
            connectThread.cancel();
        }
        if (readThread != null && readThread.isAlive()) {
            readThread.cancel();
        }
    }
    /**
     * Clearing the listeners makes threads that are still finishing skip their callbacks, since
     * each call checks for null first.
     */
    public void release() {
        this.context.unregisterReceiver(this.receiver);
        stop();
        readListener = null;
        stateListener = null;
    }
    @RequiresPermission("android.permission.BLUETOOTH")
    public void tryNextPort() {
        if (portIndex < candidatePorts.length) {
            port = candidatePorts[portIndex];
            portIndex++;
            setPort(port);
        } else {
            portIndex = 0;
        }
    }

    /**
     * An earlier reader is closed first so only one stream is read. onFirst then runs on the
     * connecting thread, so the listener passed to open must be non-null.
     */
    private void startReader(BluetoothSocket socket) {
        if (readThread != null && readThread.isAlive()) {
            readThread.cancel();
        }
        readThread = new ReadThread(socket);
        readThread.start();
        if (readThread != null && readThread.isAlive()) {
            firstConnectListener.onFirst();
        }
    }
    @RequiresPermission(Manifest.permission.BLUETOOTH)
    private void queryProfileStates() {
        int a2dp = this.adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headset = this.adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int health = this.adapter.getProfileConnectionState(BluetoothProfile.HEALTH);

        // Holds the id of the connected profile to query. It is -1 when none of the three
        // profiles is connected.
        int state = BluetoothProfile.A2DP;
        if (a2dp != BluetoothProfile.STATE_CONNECTED) {
            if (headset == BluetoothProfile.STATE_CONNECTED) {
                state = BluetoothProfile.HEADSET;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                state = BluetoothProfile.HEALTH;
            } else {
                state = -1;
            }
        }

        if (state != -1) {
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @RequiresPermission(Manifest.permission.BLUETOOTH)
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // A successful proxy connection re-enables reconnects even after stop.
                    setActive(true);
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    // The device list is read before the proxy is closed. Only the first device is
                    // connected, and an empty list starts nothing and posts no further query.
                    adapter.closeProfileProxy(profile, proxy);
                    if (devices != null && devices.size() > 0) {
                        if (getStateListener() != null) {
                            getStateListener().stateChange(1);
                        }
                        for (BluetoothDevice device : devices) {
                            connectDevice(device);
                            break;
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (getStateListener() != null) {
                        getStateListener().stateChange(0);
                    }
                }
            }, state);
        } else {
            // connected is cleared before scheduleReconnect, so no query is posted here; polling
            // resumes only after a link or pairing broadcast.
            setConnected(false);
            scheduleReconnect();
        }
    }
    public void scheduleReconnect() {
        // Each call posts one query 2000 ms later. Several events can post several queries, and
        // each connect they start replaces the previous ConnectThread.
        if (connected) {
            handler.postDelayed(new Runnable() {
                @RequiresPermission("android.permission.BLUETOOTH")
                @Override
                public void run() {
                    WanosBluetooth.this.queryProfileStates();
                }
            }, 2000);
        }
    }
    private void startConnect(BluetoothDevice device) {
        // Cancelling the earlier attempt marks it cancelled, so its failure does not call
        // tryNextPort.
        if (connectThread != null && connectThread.isAlive()) {
            connectThread.cancel();
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
    }
    public class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private volatile boolean cancelled = false;

        @SuppressLint("MissingPermission")
        public ConnectThread(BluetoothDevice device1) {
            BluetoothSocket temp = null;
            this.device = device1;
            try {
                // createRfcommSocket is reached by reflection so the socket opens on the channel
                // from getPort. On failure socket stays null, run returns at once and a profile
                // query is posted instead.
                Method method = device1.getClass().getMethod("createRfcommSocket", int.class);
                temp = (BluetoothSocket) method.invoke(device1, getPort());
            } catch (Exception e) {
                e.printStackTrace();
                scheduleReconnect();
            }

            socket = temp;
        }


        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            // Discovery is stopped first because an active scan can slow down or break the socket
            // connect.
            adapter.cancelDiscovery();
            if (socket == null) {
                return;
            }
            try {
                socket.connect();

            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
                // A cancelled attempt closed its own socket, so the failure is expected and does
                // not advance the channel.
                if (cancelled) {
                    return;
                }
                tryNextPort();
                return;
            }
            onSocketConnected(socket);
        }


        /**
         * Closing the socket makes a blocking connect fail, which run then treats as cancelled.
         */
        public void cancel() {
            cancelled = true;
            if (socket == null) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class ReadThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ReadThread(BluetoothSocket socket1) {
            socket = socket1;
            InputStream inputStream1 = null;
            OutputStream outputStream1 = null;
            try {
                inputStream1 = socket1.getInputStream();
                outputStream1 = socket1.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = inputStream1;
            outputStream = outputStream1;
        }

        /**
         * Runs on the caller's thread, not the reader thread; write errors are only logged and the
         * caller is not told.
         */
        public void write(byte[] data) {
            try {
                outputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Each read returns at most 100 bytes, so a longer message can arrive split over
            // several onRead calls, and short messages can arrive together.
            byte[] data = new byte[100];
            while (true) {
                try {
                    int count = inputStream.read(data);
                    // A negative count means the remote side closed the stream.
                    if (count < 0) {
                        // Reconnect only while the connection has not been stopped
                        if (isActive()) {
                            scheduleReconnect();
                        }
                        return;
                    }
                    // Copied to the exact count so the listener gets a new array that the next
                    // read does not overwrite; for example, a 24-byte read yields a 24-byte array.
                    final byte[] result = Arrays.copyOf(data, count);
                    if (getReadListener() != null) {
                        getReadListener().onRead(result);
                    }
                    if (getStateListener() != null) {
                        getStateListener().stateChange(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Reconnect only while the connection has not been stopped
                    if (isActive()) {
                        scheduleReconnect();
                    }
                    return;
                }
            }
        }

        /**
         * Closing the socket makes the blocked read throw IOException, which ends run.
         */
        public void cancel() {

            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Commands are dropped without notice while no reader is alive, and the bytes come from the
     * platform default charset.
     */
    public void sendCommand(String command) {
        if (readThread != null && readThread.isAlive()) {
            readThread.write(command.getBytes());
        }
    }

    private void savePreference(String key, String content) {
        preferencesEditor.putString(key, content);
        // commit writes synchronously on the calling thread.
        preferencesEditor.commit();
    }

    private String loadPreference(String key) {
        return preferences.getString(key, "");
    }

    private void initPreferences() {
        preferences = context.getSharedPreferences("wnaosSpatialaudio", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }

    private int getPort() {
        return port;
    }


    private boolean isActive() {
        return active;
    }


    private boolean setConnected(boolean connect) {
        this.connected = connect;
        return connect;
    }

    private BReadListener getReadListener() {
        return readListener;
    }

    private BStateListener getStateListener() {
        return this.stateListener;
    }

    private void connectDevice(BluetoothDevice device) {
        startConnect(device);
    }

    private boolean setActive(boolean active) {
        this.active = active;
        return active;
    }

    private void onSocketConnected(BluetoothSocket socket) {
        startReader(socket);
    }
}
