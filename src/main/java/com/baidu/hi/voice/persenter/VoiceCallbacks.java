/*
 * Groups the callback interfaces the voice code uses for Bluetooth plug and device changes,
 * headset plug, network type, PSTN call state, screen off and a plain trigger action.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.utils.VoiceDaemonService;

public interface VoiceCallbacks {
    public interface BluetoothPlugListener {
        void onBluetoothPlug(boolean plug, boolean connect);
    }

    /**
     * Told when a Bluetooth audio output (A2DP or SCO) appears or goes away.
     */
    public interface BluetoothDeviceListener {
        void onBluetoothDeviceAdded();

        void onBluetoothDeviceRemoved();
    }

    public interface HeadsetPlugListener {
        void onHeadsetPlug(boolean plug);
    }

    public interface NetworkTypeListener {
        void onNetworkTypeChanged(int type);
    }

    public interface PstnStateListener {
        /**
         * The annotation limits state to the VoiceDaemonService.PstnCallState values.
         */
        void onPstnStateChanged(@VoiceDaemonService.PstnCallState int state);
    }

    public interface ScreenOffListener {
        void onScreenOff();
    }

    public interface ActionCallback {
        void onTrigger();
    }
}
