/*
 * Static entry point that connects the wireless screen to the hosting app's wireless service. init
 * runs once per process: it stores the context, creates a main-thread Handler, registers a
 * WirelessReceiver for the help, kick-off and location-refresh broadcasts, and binds the service.
 * getLocationsAsync calls the bound service on a TaskExecutor thread, and results arrive later as
 * those location broadcasts. The callback runs on the main thread only when the call throws. While
 * the service is not connected, wirelessService is null and getLocations and showHelp return
 * without doing anything.
 */
package com.baidu.hi.wireless;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.baidu.hi.wireless.receiver.WirelessReceiver;
import com.baidu.hi.wireless.ui.WirelessMainActivity;

import java.util.Locale;

import app.wireless3.WirelessScreenModule;

import util.AppLogger;
import com.baidu.hi.utils.TaskExecutor;
import util.EventCenter;

public class WirelessScreen {

    public static final String LOG_TAG = "WirelessScreenApplication";

    /**
     * Starts WirelessMainActivity with a fixed wirelessCode extra for any broadcast it receives;
     * NEW_TASK is required because the stored context need not be an activity.
     */
    public static class LaunchReceiver extends BroadcastReceiver {

        public final WirelessScreen wirelessScreen;

        public LaunchReceiver(WirelessScreen wse) {
            this.wirelessScreen = wse;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent activityIntent = new Intent(context, WirelessMainActivity.class);
            activityIntent.putExtra("wirelessCode", "685508");
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WirelessScreen.getContext().startActivity(activityIntent);
        }

    }

    public static ServiceConnection serviceConnection;
    /**
     * Set when the binding connects and cleared on disconnect, so every caller checks it for null
     * first.
     */
    public static IWirelessService wirelessService;

    public static Context context;
    public static Locale locale;
    public static Handler mainHandler;
    public static boolean initialized = false;

    public static void init(Context app) {
        // Guarded on context, so the receiver is registered and the service bound only once per
        // process.
        if (context == null) {
            context = app;
            mainHandler = new Handler(Looper.getMainLooper());
            initialized = true;
            AppLogger.info(LOG_TAG, "init WirelessScreenApplication from Hi");
            registerReceiver(context);
            bindService(context);
        }
    }

    public final void release() {
    }

    public static void bindService(Context context) {
        Intent intent = new Intent();
        // Matches the service by action within this app's own package only.
        intent.setAction("com.baidu.hi.action.wireless.SERVICE");
        intent.setPackage(context.getPackageName());
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WirelessScreen.wirelessService = IWirelessService.Stub.asInterface(service);
                // Signals EventCenter event 1003 once the service can be called, then reports and
                // logs the connection.
                EventCenter.getInstance().post(1003);

                WirelessScreenModule.getInstance().getReporter().reportBigData("20009.1.3", "click", null);

                AppLogger.info(LOG_TAG, "bindHiWirelessService::onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                WirelessScreen.wirelessService = null;
            }
        };


        // BIND_AUTO_CREATE starts the service if it is not running; the connection is kept in a
        // static field.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void getLocations(String refreshType, WirelessMainActivity.SearchCallback callback) {

        try {
            // Returns without calling callback while the service is not connected.
            if (wirelessService == null) {
                AppLogger.warn(LOG_TAG, "getLocations::iWirelessService is null");
                return;
            }
            // On success callback is not called; the locations arrive later as a broadcast handled
            // by the registered WirelessReceiver.
            wirelessService.getLocationList(refreshType);
        } catch (Exception e) {
            // On failure the callback is posted to the main thread, and it is dropped if init
            // never created mainHandler.
            postToMain(() -> notifyCallback(callback));
            AppLogger.error(LOG_TAG, "getLocations refreshType" + refreshType, e);
        }

    }

    public static void getLocationsAsync(String refreshType, @Nullable WirelessMainActivity.SearchCallback callback) {
        // Moves the binder call off the caller's thread, because a synchronous transact blocks
        // until the service replies.
        TaskExecutor.getInstance().execute(() -> getLocations(refreshType, callback));
    }

    public static void notifyCallback(WirelessMainActivity.SearchCallback callback) {
        if (callback != null)
            callback.onAction();
    }

    public static void showHelp() {
        if (wirelessService == null) {
            return;
        }
        try {
            wirelessService.openHelp();
        } catch (RemoteException e) {
            AppLogger.error(LOG_TAG, "openHelp", e);
        }
    }

    public static void registerReceiver(Context context) {
        AppLogger.warn(LOG_TAG, "registerRecevier");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.baidu.hi.wireless.event.SHOW_HELP");
        mFilter.addAction("com.baidu.hi.wireless.event.KICK_OFF");
        mFilter.addAction("com.baidu.hi.wireless.event.REFRESH_LOCATION");
        mFilter.addAction("com.baidu.hi.wireless.event.REFRESH_LOCATION_BACK");
        mFilter.addAction("com.baidu.hi.wireless.event.REFRESH_LOCATION_STOP");
        context.registerReceiver(new WirelessReceiver(), mFilter);
    }


    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static void setLocale(Locale loc) {
        locale = loc;
    }

    public static void postToMain(Runnable runnable) {
        // Before init the runnable is silently dropped.
        if (mainHandler != null) mainHandler.post(runnable);
    }


    /**
     * for Android O and above
     */
    public static void setApplicationLanguage(Locale locale) {
        // Does nothing below Android O or before init; otherwise sets the locale on the stored
        // context's configuration, copies its first locale into the application configuration and
        // applies it with the current display metrics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = WirelessScreen.context;
        if (context == null) {
            AppLogger.warn(LOG_TAG, "setApplicationLanguage::instance is null");
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);

        Resources applicationResources = context.getApplicationContext().getResources();
        Configuration applicationConfig = applicationResources.getConfiguration();
        applicationConfig.setLocale(configuration.getLocales().get(0));

        applicationResources.updateConfiguration(applicationConfig, metrics);
    }
}
