/*
 * Drives a spatial audio mode on a Bluetooth earphone through text commands sent over
 * WanosBluetooth, and watches the replies. start opens the link and sends a status request each
 * time a reader comes up, and every received chunk goes through handleData to the caller's
 * listener. setMode sends a mode command and sets state to 2. The next qualifying reply makes
 * handleData send a follow-up chosen by the stored mode and set state to 4, and the reply after
 * that returns state to 0. Replies also carry a device type, which is reduced to earphone type 0
 * or 1 and reported when it changes.
 */
package com.baidu.cloud.media.bluetooth;

import android.content.Context;

import androidx.annotation.RequiresPermission;

import java.util.Timer;
import java.util.TimerTask;

public class WanosSpatialAudio {
    private WanosBluetooth bluetooth;

    private boolean enabled = true;
    private WanosEarphoneTypeListener earphoneTypeListener;
    private WanosBluetoothStateListener bluetoothStateListener;
    private Context context;
    public byte[] buffer;
    /**
     * 0 when idle, 2 after setMode sent a command, 4 after the follow-up was sent; only handleData
     * and setMode change it.
     */
    private int state = 0;
    /**
     * Last requested mode after mapping. handleData uses the 4 variant of the follow-up only when
     * it is 4, and the timer in setMode resets it to 0 three seconds after a command.
     */
    private int mode = 0;
    private boolean earModeForced = false;
    private Timer timer;
    /**
     * Last reported earphone type; because it starts at 0, a first reply of type 0 is not
     * reported.
     */
    private int earType = 0;
    /**
     * Lets setMode skip a command identical to the last one sent, even if the link dropped in
     * between.
     */
    private String lastCommand = "";
    /**
     * Last state forwarded to bluetoothStateListener; because it starts at 0, an initial state 0
     * is not forwarded.
     */
    private int connectionState;

    /**
     * start must have run first, since it creates the link.
     */
    public void release() {
        bluetooth.release();
        bluetoothStateListener = null;
        earphoneTypeListener = null;
    }

    @RequiresPermission("android.permission.BLUETOOTH")
    public void start(Context context, WanosReadListener listener) {
        this.context = context;
        buffer = new byte[100];
        bluetooth = new WanosBluetooth(context);
        bluetooth.open(new WanosBluetooth.BFirstConnectListener() {
            @Override
            public void onFirst() {
                // Runs once for each new reader, which means after every successful socket
                // connect.
                bluetooth.sendCommand("$PCSTA,0,11 *0000\r\n");
            }
        }, new WanosBluetooth.BReadListener() {
            @Override
            public void onRead(byte[] data) {
                handleData(data, listener);
            }
        });
        bluetooth.setStateListener(new WanosBluetooth.BStateListener() {
            @Override
            public void stateChange(int i) {
                if (bluetoothStateListener != null && connectionState != i) {
                    bluetoothStateListener.stateChange(i);
                    connectionState = i;
                }
            }
        });

    }

    public boolean isConnected() {
        return bluetooth.isConnected();
    }

    private void handleData(byte[] data, WanosReadListener listener) {
        // Only replies whose third byte is 65 take part in type parsing and the mode exchange, but
        // all data still reaches the listener at the end.
        if (data != null && data.length > 2 && data[2] == 65) {
            // The length check makes sure byte 10 exists before bytes 7, 9 and 10 are compared.
            if (data.length > 10 && data[7] == 48 && data[9] == 49 && data[10] == 49) {
                // Digits from byte 12 up to the next ',' hold the device type
                int index = 12;
                String str = "";
                while (index < data.length) {
                    if (data[index] == 44) {
                        break;
                    }
                    // Subtracting 48 turns an ASCII digit into its value, so bytes 53, 49, 50 give
                    // "512". Any other byte adds a number outside 0-9, which can make parseInt
                    // fail, and then the type is ignored.
                    str = str + (data[index] - 48);
                    index++;
                }
                boolean parsed = true;
                int deveiceType = 0;
                try {
                    deveiceType = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    parsed = false;
                }
                if (parsed) {
                    // Bit 0 is dropped and the next 16 bits are compared with 0x100: 512 >> 1 =
                    // 256 gives type 1, and 514 >> 1 = 257 gives 0.
                    int currentType = ((deveiceType >> 1) & 0x0000FFFF) == 0x100 ? 1 : 0;

                    if (currentType != this.earType) {
                        earType = currentType;

                        if (earphoneTypeListener != null) {
                            earphoneTypeListener.getEarphoneType(earType);
                        }
                    }
                }
            }
            // Checked before state 2, so a follow-up sent in this same call is not cleared at
            // once; the reply after it returns state to 0.
            if (state == 4) {
                state = 0;
            }
            if (state == 2) {
                String targetCommand = "";
                if (mode == 4) {
                    targetCommand = "$PCINS,18,4,24,2,4*0000\r\n";
                } else {
                    targetCommand = "$PCINS,18,4,24,2,0*0000\r\n";
                }

                if (!targetCommand.isEmpty()) {
                    state = 4;
                    bluetooth.sendCommand(targetCommand);
                }
            }
        }
        // The listener from start must be non-null; it is called on the reader thread.
        listener.onRead(data);
    }

    public void setBluetoothStateListener(WanosBluetoothStateListener bluetoothStateListener) {
        this.bluetoothStateListener = bluetoothStateListener;
    }
    public void setEarphoneTypeListener(WanosEarphoneTypeListener earphoneTypeListener) {
        this.earphoneTypeListener = earphoneTypeListener;
    }
    /**
     * Does nothing while no reader is alive. 8 and 9, 11 and 12, and 10 each pick their own
     * command, and any other value picks the default. 11 and 12 store mode 4, while 4 itself is
     * stored as 0; for example, setMode(11) stores 4, so the next follow-up uses the 4 variant.
     */
    public void setMode(int mode) {
        if (isConnected()) {
            earModeForced = false;
            this.mode = mode;
            if (mode == 4) {
                this.mode = 0;
            }
            String targetCommand = "$PCINS,11,1,0*0000\r\n";
            if (mode != 8 && mode != 9) {
                if (mode == 11 || mode == 12) {
                    targetCommand = "$PCINS,11,1,4*0000\r\n";
                    earModeForced = true;
                    this.mode = 4;
                } else if (mode != 0 && mode == 10) {
                    targetCommand = "$PCINS,11,1,6*0000\r\n";
                }
            } else {
                targetCommand = "$PCINS,11,1,2*0000\r\n";
            }
            // Returns before state or the timer change, so repeating a mode sends nothing and
            // starts no follow-up.
            if (spatialAudioLastCommandEqualTarget(targetCommand)) {
                return;
            }
            this.lastCommand = targetCommand;
            if (!targetCommand.isEmpty()) {
                state = 2;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Each command gets a fresh timer and the previous one is cancelled. The task
                // compares timer with its own, so it acts only when no newer command has replaced
                // it.
                final Timer currentTimer = new Timer();
                timer = currentTimer;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (timer == currentTimer) {
                            if (getLastMode() != 0) {
                                setLastMode(0);
                            }
                            timer = null;
                        }
                        // The task cancels its own timer after the first run at 3000 ms, so the
                        // 10000 ms period never repeats.
                        currentTimer.cancel();
                    }
                };
                currentTimer.schedule(task, 3000, 10000);
                bluetooth.sendCommand(targetCommand);
            }
        }
    }



    private boolean spatialAudioLastCommandEqualTarget(String targetCommand) {
        return this.lastCommand.equals(targetCommand);
    }
    private int setLastMode(int mode) {
        this.mode = mode;
        return mode;
    }

    private int getLastMode() {
        return this.mode;
    }

    public interface WanosEarphoneTypeListener {
        void getEarphoneType(int earPhoneType);
    }

    public interface WanosBluetoothStateListener {
        void stateChange(int state); // 0未连接 1已连接 2响应返回
    }

    public interface WanosReadListener {
        void onRead(byte[] data);
    }
}
