/*
 * This service watches system channels that affect a VoIP call and passes each change on to the
 * static listener sets declared here. While the service exists, onCreate registers broadcast
 * receivers for connectivity, wired headset, Bluetooth adapter and profile connections, screen
 * off, Bluetooth SCO audio and volume, plus a PhoneStateListener for the phone call state. Callers
 * add and remove listeners through static methods, so the sets exist apart from the service
 * instance, and onDestroy unregisters everything and empties the sets. Static getters also report
 * the current headset, Bluetooth and phone-call state on demand.
 */
package com.baidu.hi.voice.utils;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voip.VoipContext;

import app.messaging.AudioModeProvider;
import app.messaging.VoipFacade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

/**
 * VoIP监听系统频道
 */
public class VoiceDaemonService extends Service {
    /**
     * VolumeChangeReceiver matches this action string, and onCreate registers for it.
     */
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * Extra key holding the stream type of a volume change; VolumeChangeReceiver reacts only when
     * it equals STREAM_VOICE_CALL.
     */
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public static final String TAG = "VoiceDaemonService";
    /**
     * Own call-state codes translated from TelephonyManager states: RINGING becomes 1, OFFHOOK
     * becomes 3, IDLE becomes 0. No mapping in this class produces 2.
     */
    public static final int CALL_STATE_IDLE = 0;
    public static final int CALL_STATE_INCOMING_CALL = 1;
    public static final int CALL_STATE_IN_CALL = 3;
    /**
     * These sets are static, so they are shared by every caller and by any service instance. A
     * listener can be added before the service starts and keeps its place until it is removed or
     * onDestroy clears the set. HashSet drops duplicates by equals, and a callback must not add to
     * or remove from the set it is being called from, because HashSet iteration fails fast.
     */
    public static final Set<VoiceCallbacks.HeadsetPlugListener> HEADSET_PLUG_LISTENERS = new HashSet<>();
    public static final Set<VoiceCallbacks.BluetoothPlugListener> BLUETOOTH_LISTENERS = new HashSet<>();
    public static final Set<VoiceCallbacks.NetworkTypeListener> NETWORK_STATE_LISTENERS = new HashSet<>();
    public static final Set<VoiceCallbacks.PstnStateListener> PSTN_STATE_LISTENERS = new HashSet<>();
    public static final Set<VoiceCallbacks.ScreenOffListener> SCREEN_OFF_LISTENERS = new HashSet<>();
    public static final Set<VoiceCallbacks.ActionCallback> VOLUME_CHANGE_LISTENERS = new HashSet<>();

    /**
     * The service keeps each receiver and listener it creates in a field so that onDestroy can
     * unregister the same objects that onCreate registered.
     */
    public NetworkStateReceiver networkStateReceiver;
    public HeadsetIntentReceiver headsetIntentReceiver;
    public BluetoothIntentReceiver bluetoothIntentReceiver;
    public PhoneStateReceiver phoneStateReceiver;
    public TelephonyManager telephonyManager;
    public PstnStateListener pstnStateListener;
    public ScreenOffReceiver screenOffReceiver;
    public BluetoothScoReceiver bluetoothScoReceiver;
    public VolumeChangeReceiver volumeChangeReceiver;

    public VoiceDaemonService() {
    }

    /** 1 while a wired headset is plugged in, else 0. */
    public static int getHeadsetState() {
        // If the provider returns no AudioManager, the method reports 0, the same as an unplugged
        // headset.
        AudioManager audioManager = AudioModeProvider.audioManager();
        return audioManager != null && audioManager.isWiredHeadsetOn() ? 1 : 0;
    }

    /** 1 while a Bluetooth headset is connected, else 0. */
    public static int getBluetoothState() {
        return AudioModeProvider.isBluetoothHeadsetConnected() ? 1 : 0;
    }

    /**
     * The set ignores a second add of an equal listener, so one remove call fully undoes any
     * number of adds.
     */
    public static void addHeadsetPlugListener(VoiceCallbacks.HeadsetPlugListener listener) {
        VoipFacade.logCallInfo(TAG, "addHeadsetPlugListener");
        HEADSET_PLUG_LISTENERS.add(listener);
    }

    public static void removeHeadsetPlugListener(VoiceCallbacks.HeadsetPlugListener listener) {
        VoipFacade.logCallInfo(TAG, "removeHeadsetPlugListener");
        HEADSET_PLUG_LISTENERS.remove(listener);
    }

    public static void addBluetoothListener(VoiceCallbacks.BluetoothPlugListener listener) {
        VoipFacade.logCallInfo(TAG, "addBluetoothListener");
        BLUETOOTH_LISTENERS.add(listener);
    }

    public static void removeBluetoothListener(VoiceCallbacks.BluetoothPlugListener listener) {
        VoipFacade.logCallInfo(TAG, "removeBluetoothListener");
        BLUETOOTH_LISTENERS.remove(listener);
    }

    public static void addNetworkStateListener(VoiceCallbacks.NetworkTypeListener listener) {
        VoipFacade.logCallInfo(TAG, "addNetworkStateListener");
        NETWORK_STATE_LISTENERS.add(listener);
    }

    public static void removeNetworkStateListener(VoiceCallbacks.NetworkTypeListener listener) {
        VoipFacade.logCallInfo(TAG, "removeNetworkStateListener");
        NETWORK_STATE_LISTENERS.remove(listener);
    }

    public static void addPstnStateListener(VoiceCallbacks.PstnStateListener listener) {
        VoipFacade.logCallInfo(TAG, "addPstnStateListener");
        PSTN_STATE_LISTENERS.add(listener);
    }

    /**
     * The method reads the live state from the system rather than a cached value, so it works
     * whether or not the service is running. If no TelephonyManager is available, the result stays
     * 0 (idle). An unknown platform state also maps to idle, and the result is logged every time.
     */
    public static int getCallState() {
        TelephonyManager tm = (TelephonyManager) VoipContext.application.getSystemService(
                Context.TELEPHONY_SERVICE);
        int callState = 0;
        if (tm != null) {
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    VoipFacade.logCallInfo(TAG, "getCallState: CALL_STATE_RINGING");
                    callState = CALL_STATE_INCOMING_CALL;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    VoipFacade.logCallInfo(TAG, "getCallState: CALL_STATE_OFFHOOK");
                    callState = CALL_STATE_IN_CALL;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    VoipFacade.logCallInfo(TAG, "getCallState: CALL_STATE_IDLE");
                    callState = CALL_STATE_IDLE;
                    break;
                default:
                    VoipFacade.logCallInfo(TAG, "getCallState: go default");
                    callState = CALL_STATE_IDLE;
                    break;
            }
        }
        VoipFacade.logCallNotice(TAG, "call_state: " + callState);

        return callState;
    }

    /**
     * CLASS retention keeps this annotation in the class file but makes it invisible to reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface PstnCallState {
    }

    /**
     * Only OFFHOOK, mapped to 3, counts as a system call. A ringing phone (1) returns false.
     */
    public static boolean isInSystemCall() {
        if (getCallState() == CALL_STATE_IN_CALL) {
            return true;
        }
        return false;
    }

    public static void removePstnStateListener(VoiceCallbacks.PstnStateListener listener) {
        VoipFacade.logCallInfo(TAG, "removePstnStateListener");
        PSTN_STATE_LISTENERS.remove(listener);
    }

    public static void addScreenOffListener(VoiceCallbacks.ScreenOffListener listener) {
        VoipFacade.logCallInfo(TAG, "addPstnStateListener");
        SCREEN_OFF_LISTENERS.add(listener);
    }

    public static void removeScreenOffListener(VoiceCallbacks.ScreenOffListener listener) {
        VoipFacade.logCallInfo(TAG, "removePstnStateListener");
        SCREEN_OFF_LISTENERS.remove(listener);
    }

    public static void addVolumeChangeListener(VoiceCallbacks.ActionCallback actionCallback) {
        VoipFacade.logCallInfo(TAG, "addVolumeChangeListener");
        VOLUME_CHANGE_LISTENERS.add(actionCallback);
    }

    public static void removeVolumeChangeListener(VoiceCallbacks.ActionCallback actionCallback) {
        VoipFacade.logCallInfo(TAG, "removeVolumeChangeListener");
        VOLUME_CHANGE_LISTENERS.remove(actionCallback);
    }

    /**
     * The service registers each channel in turn and stores every receiver in a field first,
     * because onDestroy must unregister exactly these instances.
     */
    @Override
    public void onCreate() {
        VoipFacade.logCallInfo(TAG, "onCreate");

        //网络状态检测
        IntentFilter networkFlt = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStateReceiver = new NetworkStateReceiver();
        registerReceiver(networkStateReceiver, networkFlt);

        //耳机插拔检测
        IntentFilter headsetFlt = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        headsetIntentReceiver = new HeadsetIntentReceiver();
        registerReceiver(headsetIntentReceiver, headsetFlt);

        //蓝牙插拔检测
        final IntentFilter bluetoothFlt = new IntentFilter();
        // Adapter power changes and connection changes for the adapter, headset and A2DP profiles
        // all go to one receiver, which sorts them by action.
        bluetoothFlt.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFlt.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFlt.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFlt.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothIntentReceiver = new BluetoothIntentReceiver();
        registerReceiver(bluetoothIntentReceiver, bluetoothFlt);

        //PSTN状态监听
        pstnStateListener = new PstnStateListener();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE routes every call-state change to pstnStateListener.onCallStateChanged
        // until onDestroy passes LISTEN_NONE.
        telephonyManager.listen(pstnStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //屏幕状态
        IntentFilter screenFlt = new IntentFilter();
        screenFlt.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        registerReceiver(screenOffReceiver, screenFlt);

        //bluetooth音频状态
        IntentFilter btScoFlt = new IntentFilter();
        btScoFlt.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        bluetoothScoReceiver = new BluetoothScoReceiver();
        registerReceiver(bluetoothScoReceiver, btScoFlt);

        //音量变化
        volumeChangeReceiver = new VolumeChangeReceiver();
        IntentFilter volumeFlt = new IntentFilter();
        volumeFlt.addAction(VOLUME_CHANGED_ACTION);
        registerReceiver(volumeChangeReceiver, volumeFlt);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VoipFacade.logCallInfo(TAG, "onStartCommand");
        // The service adds only logging here, so its restart behaviour is whatever Service returns
        // by default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each unregisterReceiver call assumes that onCreate registered that receiver, since Android
     * throws for a receiver that is not registered. Clearing the sets means that any listeners
     * must add themselves again after the service is recreated.
     */
    @Override public void onDestroy() {
        VoipFacade.logCallInfo(TAG, "onDestroy");
        unregisterReceiver(networkStateReceiver);
        NETWORK_STATE_LISTENERS.clear();

        unregisterReceiver(headsetIntentReceiver);
        HEADSET_PLUG_LISTENERS.clear();

        unregisterReceiver(bluetoothIntentReceiver);
        BLUETOOTH_LISTENERS.clear();

        // LISTEN_NONE stops the platform from calling pstnStateListener after the service is gone.
        telephonyManager.listen(pstnStateListener, PhoneStateListener.LISTEN_NONE);
        PSTN_STATE_LISTENERS.clear();

        unregisterReceiver(screenOffReceiver);
        SCREEN_OFF_LISTENERS.clear();

        // The SCO receiver has no listener set to clear, because it switches AudioManager
        // directly.
        unregisterReceiver(bluetoothScoReceiver);

        unregisterReceiver(volumeChangeReceiver);
        VOLUME_CHANGE_LISTENERS.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        VoipFacade.logCallInfo(TAG, "onBind");
        // A null binder means the service can only be started, never bound.
        return null;
    }


    /**
     * 网络变化
     * @see android.net.ConnectivityManager
     */
    public static final int TYPE_NETWORK_NONE = -100;
    /**
     * The receiver is an inner class because it calls the service's getSystemService. With a
     * working connection, each listener gets the platform network type; for example, Wi-Fi passes
     * ConnectivityManager.TYPE_WIFI, which is 1. With no connection, listeners get
     * TYPE_NETWORK_NONE (-100), which cannot clash with the platform's non-negative type values.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        public NetworkStateReceiver() {
            VoipFacade.logCallInfo(TAG, "NetworkStateReceiver");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                VoipFacade.logCallNotice(TAG, "network changed");
                ConnectivityManager cm = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // A missing or unavailable active network counts as no network. The method
                    // returns after the notice, so listeners never receive a type as well.
                    if (info == null || !info.isAvailable()) {
                        for (VoiceCallbacks.NetworkTypeListener l : NETWORK_STATE_LISTENERS) {
                            l.onNetworkTypeChanged(TYPE_NETWORK_NONE);
                        }
                        VoipFacade.logCallInfo(TAG, "no network");
                        return;
                    }
                    int type = info.getType();
                    for (VoiceCallbacks.NetworkTypeListener l : NETWORK_STATE_LISTENERS) {
                        l.onNetworkTypeChanged(type);
                    }
                    VoipFacade.logCallNotice(TAG, "current network: " + info.getTypeName());
                } else {
                    VoipFacade.logCallInfo(TAG, "no network cm is null");
                }

            }
        }
    }

    /**
     * 耳机监听
     */
    public static class HeadsetIntentReceiver extends BroadcastReceiver {

        public HeadsetIntentReceiver() {
            VoipFacade.logCallInfo(TAG, "HeadsetIntentReceiver");
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // The platform sends 0 for unplugged and 1 for plugged. If the extra is missing,
                // the default -1 falls to the default branch, and no listener is notified.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        VoipFacade.logCallInfo(TAG, "Headset unplugged");
                        for (VoiceCallbacks.HeadsetPlugListener l : HEADSET_PLUG_LISTENERS) {
                            l.onHeadsetPlug(false);
                        }
                        break;
                    case 1:
                        VoipFacade.logCallInfo(TAG, "Headset plugged");
                        for (VoiceCallbacks.HeadsetPlugListener l : HEADSET_PLUG_LISTENERS) {
                            l.onHeadsetPlug(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 蓝牙插拔监听
     */
    public static class BluetoothIntentReceiver extends BroadcastReceiver {
        public BluetoothIntentReceiver() {
            VoipFacade.logCallInfo(TAG, "BluetoothIntentReceiver");

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a null String throws a NullPointerException, so an intent without an
            // action is dropped here.
            if (action == null) {
                return;
            }
            switch (action) {
                // Only STATE_OFF tells listeners anything, as (false, false). The turning-on, on
                // and turning-off states are only logged.
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                        case BluetoothAdapter.STATE_ON:
                            VoipFacade.logCallInfo(TAG, "bluetooth opened");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            VoipFacade.logCallInfo(TAG, "bluetooth openning");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            VoipFacade.logCallInfo(TAG, "bluetooth closing");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            VoipFacade.logCallInfo(TAG, "bluetooth closed");
                            for (VoiceCallbacks.BluetoothPlugListener l : BLUETOOTH_LISTENERS) {
                                l.onBluetoothPlug(false,false);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // The adapter-level connection change is only logged. Listeners learn about
                // connections through the headset and A2DP cases below.
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    VoipFacade.logCallInfo(TAG, "bluetooth connection state changed");
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // A missing state extra becomes -1, matches no case, and notifies no one.
                    final int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    // The flag says which profile sent the broadcast, not whether a device is
                    // connected. It is true only for the A2DP action and false for the headset
                    // profile. For example, an A2DP disconnect calls onBluetoothPlug(false, true).
                    boolean isA2dpConnected = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"
                            .equals(action);
                    // Listeners hear only the settled CONNECTED and DISCONNECTED states. The
                    // CONNECTING and DISCONNECTING states are only logged.
                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            VoipFacade.logCallNotice(TAG,
                                    "bluetooth headset connected, isA2dp" + isA2dpConnected);
                            for (VoiceCallbacks.BluetoothPlugListener l : BLUETOOTH_LISTENERS) {
                                l.onBluetoothPlug(true,isA2dpConnected);
                            }
                            break;
                        case BluetoothProfile.STATE_CONNECTING:
                            VoipFacade.logCallInfo(TAG, "bluetooth headset connecting");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            VoipFacade.logCallInfo(TAG, "bluetooth headset disconnected");
                            for (VoiceCallbacks.BluetoothPlugListener l : BLUETOOTH_LISTENERS) {
                                l.onBluetoothPlug(false,isA2dpConnected);
                            }
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            VoipFacade.logCallInfo(TAG, "bluetooth headset disconnecting");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * PSTN状态监听
     */
    public static class PstnStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The state starts as idle, so an unknown platform state is still passed on as 0.
            // Listeners are notified on every callback, even when the state repeats.
            int callState = CALL_STATE_IDLE;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    VoipFacade.logCallInfo(TAG, "onCallStateChanged: CALL_STATE_RINGING");
                    callState = CALL_STATE_INCOMING_CALL;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    VoipFacade.logCallInfo(TAG, "onCallStateChanged: CALL_STATE_OFFHOOK");
                    callState = CALL_STATE_IN_CALL;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    VoipFacade.logCallInfo(TAG, "onCallStateChanged: CALL_STATE_IDLE");
                    callState = CALL_STATE_IDLE;
                    break;
                default:
                    break;
            }
            for (VoiceCallbacks.PstnStateListener l : PSTN_STATE_LISTENERS) {
                l.onPstnStateChanged(callState);
            }
            // The platform state and number go on to the base PhoneStateListener after the
            // listeners have run.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     *PSTN状态广播接收器
     */
    public class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver ignores the intent's extras and queries TelephonyManager for the
            // current state, which it maps the same way as getCallState. If no manager is
            // available, listeners receive 0 (idle).
            TelephonyManager telephonyService = (TelephonyManager) getSystemService(
                    Context.TELEPHONY_SERVICE);
            int callState = CALL_STATE_IDLE;
            if (telephonyService != null) {
                switch (telephonyService.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        VoipFacade.logCallInfo(TAG, "onReceive: CALL_STATE_RINGING");
                        callState = CALL_STATE_INCOMING_CALL;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        VoipFacade.logCallInfo(TAG, "onReceive: CALL_STATE_OFFHOOK");
                        callState = CALL_STATE_IN_CALL;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        VoipFacade.logCallInfo(TAG, "onReceive: CALL_STATE_IDLE");
                        callState = CALL_STATE_IDLE;
                        break;
                    default:
                        break;
                }
            }
            for (VoiceCallbacks.PstnStateListener l : PSTN_STATE_LISTENERS) {
                l.onPstnStateChanged(callState);
            }
        }
    }

    /**
     * bluetooth音频状态
     */
    public static class BluetoothScoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // A missing extra gives -1, which matches neither branch below, so the SCO setting
                // stays as it is.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                // The AudioManager comes from the application held by VoipContext, not from the
                // context passed to this receiver.
                AudioManager am = (AudioManager)VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    return;
                }

                VoipFacade.logCallNotice(TAG,"BluetoothScoReceiver state = "+state);
                // SCO routing is switched on only when the platform reports SCO connected and a
                // Bluetooth headset is also reported as connected. A connected state without a
                // headset changes nothing.
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state && Utils.isBluetoothHeadsetConnected()) {
                    am.setBluetoothScoOn(true);
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    am.setBluetoothScoOn(false);
                }

            }
        }
    }

    /**
     * 屏幕变化
     */
    public static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits this receiver to screen-off, and the action check keeps it
            // tied to that one broadcast.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                for (VoiceCallbacks.ScreenOffListener l : SCREEN_OFF_LISTENERS) {
                    l.onScreenOff();
                }
            }
        }
    }

    /**
     * 系统音量变化
     */
    public static class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing stream extra becomes -1, which never equals STREAM_VOICE_CALL. Volume
                // changes on other streams, such as media or ringer, do not trigger the callbacks
                // either.
                final int streamType =
                        intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                // Every volume change on the voice-call stream calls onTrigger with no arguments.
                // Callbacks that need the new level must read it from AudioManager themselves.
                if (streamType == AudioManager.STREAM_VOICE_CALL) {
                    for (VoiceCallbacks.ActionCallback actionCallback : VOLUME_CHANGE_LISTENERS) {
                        actionCallback.onTrigger();
                    }
                }
            }
        }
    }
}
