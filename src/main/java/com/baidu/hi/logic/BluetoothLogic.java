/*
 * Tracks Bluetooth audio for voice features through one shared instance and two listener groups.
 * Plug listeners hear of headset and A2DP profile connects and disconnects, and of the adapter
 * turning off, through a broadcast receiver registered on the application context. Device
 * listeners hear of Bluetooth A2DP or SCO audio outputs being added or removed, through an
 * AudioManager device callback. That callback is registered when the first device listener arrives
 * and unregistered when the listener groups empty. Both nested callback classes are static and
 * reach the listener maps through getInstance, so they notify the singleton's listeners.
 */
package com.baidu.hi.logic;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.persenter.VoiceCallbacks;

import java.util.Set;
import java.util.WeakHashMap;

public class BluetoothLogic {

    public static final String TAG = "BluetoothLogic";

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes creating that one instance safe across threads.
     */
    public static final class InstanceHolder {
        public static final BluetoothLogic INSTANCE = new BluetoothLogic();
    }

    public static BluetoothLogic getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Used as weak sets: values are always null, and a listener drops out once nothing else holds
     * it strongly.
     */
    public final WeakHashMap<VoiceCallbacks.BluetoothPlugListener, Object> plugListeners = new WeakHashMap<>();
    public final WeakHashMap<VoiceCallbacks.BluetoothDeviceListener, Object> deviceListeners = new WeakHashMap<>();
    /**
     * Non-null exactly while the receiver is registered through registerBluetoothReceiver.
     */
    public BluetoothIntentReceiver bluetoothIntentReceiver;
    public AudioDeviceCallback audioDeviceCallback;

    public BluetoothLogic() {
        // Created up front; addDeviceListener builds a new one only if this field has become null.
        audioDeviceCallback = new BluetoothAudioDeviceCallback();
    }

    /**
     * Scans the current output devices for A2DP or SCO types. The loop does not stop at the first
     * match, so each Bluetooth output is logged before the result is returned.
     */
    public static boolean hasBluetoothAudioDevice() {
        AudioManager audioManager = (AudioManager) HiApplication.context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        boolean hasBluetooth = false;
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                LogUtil.w(TAG, "检测到蓝牙音频设备: " + device.getProductName());
                hasBluetooth = true;
            }
        }
        if (hasBluetooth) {
            LogUtil.w(TAG, "有蓝牙音频设备已连接");
        } else {
            LogUtil.w(TAG, "没有蓝牙音频设备");
        }
        return hasBluetooth;
    }

    public static class BluetoothIntentReceiver extends BroadcastReceiver {

        public BluetoothIntentReceiver() {
            LogUtil.w(TAG, "BluetoothIntentReceiver");
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            int state;
            switch (action) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // Both actions share one branch. The state is read with the A2DP extra key,
                    // which is the same profile-wide key the headset action uses. A missing extra
                    // yields -1 and matches no case.
                    state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    // True only for the A2DP action, so a headset profile connect notifies
                    // listeners with (true, false).
                    boolean isA2DP = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action);
                    switch (state) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            LogUtil.w(TAG, "bluetooth headset connected, isA2dp" + isA2DP);
                            // The map getter returns a raw WeakHashMap, so its key set is cast
                            // back to the listener type.
                            for (VoiceCallbacks.BluetoothPlugListener listener : (Set<VoiceCallbacks.BluetoothPlugListener>) getPlugListeners(BluetoothLogic.getInstance()).keySet()) {
                                listener.onBluetoothPlug(true, isA2DP);
                            }
                            break;
                        case BluetoothHeadset.STATE_CONNECTING:
                            LogUtil.w(TAG, "bluetooth headset connecting");
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTING:
                            LogUtil.w(TAG, "bluetooth headset disconnecting");
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            LogUtil.w(TAG, "bluetooth headset disconnected");
                            for (VoiceCallbacks.BluetoothPlugListener listener : (Set<VoiceCallbacks.BluetoothPlugListener>) getPlugListeners(BluetoothLogic.getInstance()).keySet()) {
                                listener.onBluetoothPlug(false, isA2DP);
                            }
                            break;
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (state) {
                        // The adapter turning off reaches every plug listener as an unplug that is
                        // not A2DP. Turning on and the transitional states are only logged.
                        case BluetoothAdapter.STATE_OFF:
                            // 关闭蓝牙
                            for (VoiceCallbacks.BluetoothPlugListener listener : (Set<VoiceCallbacks.BluetoothPlugListener>) getPlugListeners(BluetoothLogic.getInstance()).keySet()) {
                                listener.onBluetoothPlug(false, false);
                            }
                            LogUtil.w(TAG, "bluetooth closed");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LogUtil.w(TAG, "bluetooth opened");
                            // 打开蓝牙
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            //正在打开蓝牙
                            LogUtil.w(TAG, "bluetooth openning");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtil.w(TAG, "bluetooth closing");
                            //正在关闭蓝牙
                            break;
                    }
                    break;
                // Adapter-wide connection changes are only logged and notify no listener.
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    LogUtil.w(TAG, "bluetooth connection state changed");
                    break;
            }
        }
    }


    public static boolean hasBluetoothConnectPermission() {
        // Below Android 12 there is no runtime Bluetooth connect permission, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return ContextCompat.checkSelfPermission(HiApplication.context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }


    public void registerBluetoothReceiver() {
        // Guards against registering a second receiver; call unregisterBluetoothReceiver first to
        // register again.
        if (bluetoothIntentReceiver != null) {
            LogUtil.w(TAG, "bluetoothIntentReceiver is not null");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothIntentReceiver = new BluetoothIntentReceiver();
        HiApplication.context.registerReceiver(bluetoothIntentReceiver, filter);
    }

    public void unregisterBluetoothReceiver() {
        if (bluetoothIntentReceiver != null) {
            HiApplication.context.unregisterReceiver(bluetoothIntentReceiver);
            // Clearing the field lets a later registerBluetoothReceiver call run again.
            bluetoothIntentReceiver = null;
        }
    }

    public void addPlugListener(VoiceCallbacks.BluetoothPlugListener l) {
        LogUtil.w(TAG, "addBluetoothListener");
        // Adding the same listener twice keeps one entry, since the listeners are the map keys.
        plugListeners.put(l, null);
    }


    public static WeakHashMap getPlugListeners(BluetoothLogic o) {
        return o.plugListeners;
    }

    public static WeakHashMap getDeviceListeners(BluetoothLogic o) {
        return o.deviceListeners;
    }

    public void removePlugListener(VoiceCallbacks.BluetoothPlugListener l) {
        LogUtil.w(TAG, "removeBluetoothListener");
        plugListeners.remove(l);
        // The audio device callback is unregistered only once both listener groups are empty.
        // Removing the last plug listener therefore also stops device updates when no device
        // listener remains.
        if (plugListeners.isEmpty() && deviceListeners.isEmpty()) {
            if (audioDeviceCallback != null) {
                AudioManager audioManager = (AudioManager) HiApplication.context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
            }
        }
    }


    public void addDeviceListener(VoiceCallbacks.BluetoothDeviceListener l) {
        LogUtil.w(TAG, "addBluetoothListener");
        deviceListeners.put(l, null);
        // A size of 1 after the put means this is the first device listener, so the audio callback
        // is registered now. Later listeners reuse that registration.
        if (deviceListeners.size() == 1) {
            if (audioDeviceCallback == null) {
                audioDeviceCallback = new BluetoothAudioDeviceCallback();
            }
            AudioManager audioManager = (AudioManager) HiApplication.context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
        }
    }

    public void removeDeviceListener(VoiceCallbacks.BluetoothDeviceListener l) {
        LogUtil.w(TAG, "removeBluetoothListener");
        deviceListeners.remove(l);
        // The callback object is kept after unregistering, so the next first device listener
        // registers the same instance again.
        if (deviceListeners.isEmpty() && audioDeviceCallback != null) {
            AudioManager audioManager = (AudioManager) HiApplication.context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
        }
    }

    /**
     * Static, so it reaches the listeners through the singleton rather than through an enclosing
     * instance.
     */
    public static class BluetoothAudioDeviceCallback extends AudioDeviceCallback {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            // Listeners are notified once per matching device. For example, a batch holding one
            // A2DP and one SCO output calls onBluetoothDeviceAdded twice on each listener.
            for (AudioDeviceInfo device : addedDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    LogUtil.w(TAG, "onAudioDevicesAdded: " + device.getType());
                    for (VoiceCallbacks.BluetoothDeviceListener listener : (Set<VoiceCallbacks.BluetoothDeviceListener>) getDeviceListeners(BluetoothLogic.getInstance()).keySet()) {
                        listener.onBluetoothDeviceAdded();
                    }
                }
            }
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            // Mirrors the added case: each removed A2DP or SCO output calls
            // onBluetoothDeviceRemoved once on every device listener.
            for (AudioDeviceInfo device : removedDevices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    LogUtil.w(TAG, "onAudioDevicesRemoved: " + device.getType());
                    for (VoiceCallbacks.BluetoothDeviceListener listener : (Set<VoiceCallbacks.BluetoothDeviceListener>) getDeviceListeners(BluetoothLogic.getInstance()).keySet()) {
                        listener.onBluetoothDeviceRemoved();
                    }
                }
            }
        }
    }

}
