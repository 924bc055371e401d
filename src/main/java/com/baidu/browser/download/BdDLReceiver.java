/*
 * A process-wide singleton BroadcastReceiver that sorts the active connection into a type string
 * (wifi, net, cmwap, ctwap, nonet) and reports changes to the download TaskManager. Classification
 * runs once at construction and again on each connectivity broadcast, keeping current and previous
 * types so onReceive can tell whether the type changed. register must be called before broadcasts
 * arrive, and unregister uses the context from the last register. When the type changes,
 * TaskManager.updateTasks is called, and a change to wifi also starts a ResumeTask on a new
 * thread.
 */
package com.baidu.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.browser.download.task.ResumeTask;
import com.baidu.browser.download.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BdDLReceiver extends BroadcastReceiver {

    /**
     * Created once by the synchronized getInstance; context arguments on later calls are ignored.
     */
    private static BdDLReceiver instance;

    private BdDLReceiver(Context context) {
        this.context = context;
        receivers = new ArrayList();
        // Classifying up front lets isWifi and isNoNet answer before any broadcast arrives.
        updateNetType();
    }

    public static synchronized BdDLReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new BdDLReceiver(context);
        }
        return instance;
    }

    /**
     * Every path sets currentNetType, so isWifi and isNoNet never see null. Each path saves the old
     * value first; on the first call that old value is null.
     */
    private void updateNetType() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService("connectivity");
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network at all is classified as nonet.
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                previousNetType = currentNetType;
                currentNetType = "wifi";
            } else {
                String s;
                try {
                    // A null extra info throws here and is treated as no network.
                    s = mNetworkInfo.getExtraInfo().toLowerCase(Locale.getDefault());
                } catch (Exception exception) {
                    previousNetType = currentNetType;
                    currentNetType = "nonet";
                    return;
                }
                if (s != null) {
                    // Matching is by prefix on the lowercased extra info, so "CMNET" counts as
                    // net. Any unrecognised value falls through to nonet.
                    if (s.startsWith("cmnet")
                            || s.startsWith("3gnet")
                            || s.startsWith("uninet")
                            || s.startsWith("ctnet")) {
                        previousNetType = currentNetType;
                        currentNetType = "net";
                    } else {
                        if (s.startsWith("cmwap")
                                || s.startsWith("3gwap")
                                || s.startsWith("uniwap")) {
                            previousNetType = currentNetType;
                            currentNetType = "cmwap";
                        } else {
                        if (s.startsWith("ctwap")) {
                            previousNetType = currentNetType;
                            currentNetType = "ctwap";
                        } else {
                            previousNetType = currentNetType;
                            currentNetType = "nonet";
                        } }
                    }
                } else {
                    previousNetType = currentNetType;
                    currentNetType = "nonet";
                }
            }
        } else {
            previousNetType = currentNetType;
            currentNetType = "nonet";
        }
    }

    public final void unregister() {
        try {
            // Exceptions are swallowed, for example when the receiver was never registered.
            context.unregisterReceiver(this);
        } catch (Exception exception) {
        }
    }

    public final void register(Context context) {
        try {
            // Replaces the stored context, which later unregister and TaskManager lookups use.
            this.context = context;
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, intentfilter);
        } catch (Exception exception) {
        }
    }

    public final boolean isWifi() {
        return currentNetType.equals("wifi");
    }

    public final boolean isNoNet() {
        return currentNetType.equals("nonet");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Action codes: 0 wifi (the wifi branch leaves the default), 1 net, 2 cmwap, 3 ctwap, 4
        // nonet, 5 no change. Only code 0 adds a resume.
        int i = 0;
        if (intent != null) {
            try {
                if (intent.getAction() != null
                        && intent.getAction().equals(
                                "android.net.conn.CONNECTIVITY_CHANGE")) {
                    updateNetType();
                    // Compares against the type from just before this update, so repeated
                    // broadcasts for the same type do nothing.
                    if (!currentNetType.equals(previousNetType)) {
                        for (Object receiver : receivers) {
                        }
                        if (currentNetType.equals("wifi")) {
                        } else if (currentNetType.equals("net")) {
                            i = 1;
                        } else if (currentNetType.equals("cmwap")) {
                            i = 2;
                        } else if (currentNetType.equals("ctwap")) {
                            i = 3;
                        } else if (currentNetType.equals("nonet")) {
                            i = 4;
                        } else {
                            i = 5;
                        }
                    } else {
                        i = 5;
                    }
                    TaskManager ae;
                    // Uses the stored context, not the one delivered with the broadcast.
                    ae = TaskManager.getInstance(this.context);
                    switch (i) {
                    case 0:
                        ae.updateTasks(null, false);
                        // The resume runs on its own thread, since onReceive runs on the main
                        // thread.
                        new Thread(new ResumeTask(ae)).start();
                        break;

                    case 4:
                        ae.updateTasks(null, false);
                        break;

                    case 1:
                        ae.updateTasks(null, false);
                        break;

                    case 2:
                        ae.updateTasks(null, false);
                        break;

                    case 3:
                        ae.updateTasks(null, false);
                        break;

                    case 5:
                    default:
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed so broadcast handling never throws.
                e.printStackTrace();
            }
        }
        return;
    }

    private List          receivers;

    private Context       context;

    /**
     * Holds the latest classification; the constructor sets it, so it is never null after
     * construction.
     */
    private String        currentNetType;

    /**
     * The type before the most recent update; null until the second classification.
     */
    private String        previousNetType;
}
