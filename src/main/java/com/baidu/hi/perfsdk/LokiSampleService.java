/*
 * Starting this service with an "action" extra makes it crash on purpose, so the crash collectors
 * have something to record. onStartCommand hands the intent extras to runCrashAction. That method
 * either throws a Java exception or calls into the native crash triggers, depending on the action
 * value.
 */
package com.baidu.hi.perfsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.hi.utils.LogUtil;

import crash.NativeCrashTrigger;

public class LokiSampleService extends Service {
    public static final String TAG = LokiSampleService.class.getSimpleName();

    /**
     * A leading colon in an Android process attribute names a process private to the app; whether
     * the service runs there is decided where the service is declared.
     */
    public static final String PROCESS_NAME = ":loki_sample_service";

    public static final String ACTION = "action";
    public static final String ACTION_JAVA_CRASH = "1";
    public static final String ACTION_NATIVE_CRASH = "2";
    public static final String ACTION_NATIVE_CRASHPAD = "3";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public final void runCrashAction(Bundle bundle) {
        String action = bundle.getString(ACTION);
        // A missing action becomes "-1", which matches no case, so the switch does nothing instead
        // of throwing on a null String.
        if (action == null) {
            action = "-1";
        }
        switch (action) {
            case ACTION_JAVA_CRASH: {
                String message = "make java crash in service";
                LogUtil.i(TAG, message);
                // The exception escapes onStartCommand uncaught, so it ends the process unless an
                // installed handler intercepts it.
                throw new RuntimeException(message);
            }
            case ACTION_NATIVE_CRASH: {
                String message = "make native crash in service";
                LogUtil.i(TAG, message);
                NativeCrashTrigger.nativeCrash();
                break;
            }
            case ACTION_NATIVE_CRASHPAD: {
                String message = "make native crashpad crash in service";
                LogUtil.i(TAG, message);
                NativeCrashTrigger.nativeCrashpad();
                break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent or no extras there is no action to run, and the service asks not to be
        // recreated.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return START_NOT_STICKY;
        }
        runCrashAction(bundle);
        // This is reached only when the chosen action did not end the process, for example an
        // unknown action value.
        return super.onStartCommand(intent, flags, startId);
    }
}
