/*
 * Reads fixed 8-byte messages from either a LocalSocket stream or a Unix domain socket stream
 * until stopped and converts each one to ints. For the wakeup type, the second int, wrapped into a
 * non-negative range, goes to the listener as a string. At most one of the two streams is set by
 * the constructors, and run returns at once when neither is. The loop ends when setStart(false) is
 * seen or on an IOException that is not retryable; reads that return nothing are retried after a
 * short sleep.
 */
package com.baidu.speech.client;

import android.net.LocalSocket;
import android.util.Log;

import com.baidu.speech.utils.CFun;
import com.etsy.net.UnixDomainSocket;
import com.etsy.net.UnixDomainSocketClient;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class InputThread implements Runnable {

    private static final String TAG = "InputThread";
    private final int DIR_WAKEUP_MSG_TYPE = 2;
    private final int DIR_SCAN_DATA_TYPE = 3;
    private final int DIR_ONESHOT_MODE_TYPE = 4;
    private MessageListener messageListener;
    /**
     * Volatile so setStart from the closing thread is seen by the read loop; it is checked only
     * between reads, so a read that is blocked delays the stop.
     */
    private volatile boolean isThreadStart = true;

    private DataInputStream dis = null;
    private UnixDomainSocket.UnixDomainSocketInputStream udsis = null;
    private byte[] buffer;
    private String result;

    public InputThread(LocalSocket clientSocket) {
        try {
            dis = new DataInputStream(clientSocket.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        udsis = null;
        buffer = new byte[256];
    }

    public InputThread(UnixDomainSocketClient clientSocket) {
        udsis = clientSocket.getInputStream();
        dis = null;
        buffer = new byte[256];
    }

    @Override
    public void run() {
        int ret = 0;
        byte[] msgType = new byte[8];
        if (null == dis && null == udsis) {
            Log.e(TAG, "no input stream, run out");
            return;
        }
        while (isThreadStart) {
            try {
                Log.w(TAG, "read msg");

                if (null != dis) {
                    ret = dis.read(msgType);
                } else {
                    ret = udsis.read(msgType, 0, 8);
                }

                if (ret > 0) {
                    int[] type = CFun.byteToIntArray(msgType);
                    // Only type 2 is acted on; the scan-data and one-shot types, and all other
                    // values, are read and dropped.
                    if (type[0] == DIR_WAKEUP_MSG_TYPE) {
                        int temp = type[1];
                        // Negative values get 360 added once and are then floored at 0: -30
                        // becomes 330, while -400 becomes -40 and then 0.
                        if (temp < 0) {
                            temp = temp + 360;
                        }
                        if (temp < 0) {
                            temp = 0;
                        }
                        result = String.valueOf(temp);
                        Log.w(TAG, "received msg:" + result + " length:" + ret);
                        if ((buffer.length != 0) && (messageListener != null)) {
                            messageListener.Message(result);
                        }
                    }
                } else {
                    Log.w(TAG, "read ret <= 0 : ret = " + ret);
                    if (!isThreadStart) {
                        Log.w(TAG, "run return");
                        return;
                    } else {
                        try {
                            // An empty read while still running waits 50 ms before reading again
                            // rather than looping at once.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                Log.w(TAG, "read catch SocketTimeoutException : "
                        + e.getMessage());
            } catch (IOException e) {
                String errMassage = e.getMessage();
                Log.w(TAG, "read catch IOException : " + e.getMessage());
                // An IOException whose message is exactly "Try again" retries the read, and any
                // other ends the loop; a SocketTimeoutException is only logged and the loop
                // continues.
                if (errMassage != null && errMassage.equals("Try again")) {
                    continue;
                }
                break;
            }
        }

        Log.w(TAG, "run out");
    }

    public void setListener(MessageListener listener) {
        Log.w(TAG, "setMessageListener=" + listener);
        this.messageListener = listener;
    }

    public void setStart(boolean isThreadStart) {
        this.isThreadStart = isThreadStart;
    }

}
