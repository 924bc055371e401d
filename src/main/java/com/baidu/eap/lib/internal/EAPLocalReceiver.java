/*
 * Relays login and logout events inside the app through LocalBroadcastManager. initialize
 * registers this receiver for the DID_LOGIN and DID_LOGOUT actions, and reset unregisters it, so
 * the two calls must be paired. initializeWithAppId sends DID_LOGIN and initializeWithCredentials
 * sends DID_LOGOUT, each with an "account" extra. Received events are only logged, and only once
 * EAPSessionManager reports it is initialized.
 */
package com.baidu.eap.lib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.eap.lib.EAPSessionManager;

import app.eap.EapInitializer;

import util.DebugLog;

public class EAPLocalReceiver extends BroadcastReceiver implements EapInitializer {

    public static final String TAG = EAPLocalReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive before the session manager is set up are dropped without logging.
        if (!EAPSessionManager.isInit()) {
            return;
        }

        if (TextUtils.equals("com.baidu.eap.action.DID_LOGOUT", intent.getAction())) {

            DebugLog.d("local logged out");

        } else if (TextUtils.equals("com.baidu.eap.action.DID_LOGIN", intent.getAction())) {

            DebugLog.d("local logged in");
        }
    }

    @Override
    public void initialize(Context context) {
        try {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.eap.action.DID_LOGIN");
            filter.addAction("com.baidu.eap.action.DID_LOGOUT");
            // Registration and unregistration failures are printed and swallowed, so neither call
            // ever throws to the caller.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initializeWithAppId(Context context, String account) {
        final Intent intent = new Intent("com.baidu.eap.action.DID_LOGIN");
        intent.putExtra("account", account);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void initializeWithCredentials(Context context, String account, String password) {
        final Intent intent = new Intent("com.baidu.eap.action.DID_LOGOUT");
        intent.putExtra("account", account);
        // The password argument travels under the "reason" key, so receivers read it from there.
        intent.putExtra("reason", password);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void reset(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
