// Stand-in for com.baidu.searchbox.logsystem.basic.javacrash.BaseUncaughtExceptionHandler: writes an
// uncaught exception (with the extra data the app adds) to files/loki/ and hands it to the handler
// that was installed before.
package com.baidu.searchbox.logsystem.basic.javacrash;

import android.content.Context;
import android.util.Log;

import com.baidu.android.common.others.java.Supplier;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class BaseUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final List<BaseProcessExceptionListener> listeners;
    private final Supplier plugins;
    private Thread.UncaughtExceptionHandler previous;
    private long processLaunchTime;

    public BaseUncaughtExceptionHandler(Context context, List<BaseProcessExceptionListener> listeners, Supplier plugins) {
        this.context = context;
        this.listeners = listeners == null ? new ArrayList<>() : listeners;
        this.plugins = plugins;
    }

    public void setProcessLaunchTime(long time) {
        processLaunchTime = time;
    }

    public void installAsDefault() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void onAttachExtra(Context context, JSONObject object) {
    }

    public void onDisasterRecovery(Context context) {
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        for (BaseProcessExceptionListener l : listeners) {
            l.onProcessExceptionStart(this, e);
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("launchTime", processLaunchTime);
            extra.put("thread", t.getName());
            onAttachExtra(context, extra);
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            File dir = new File(context.getFilesDir(), "loki");
            dir.mkdirs();
            try (FileWriter w = new FileWriter(new File(dir, "javacrash_" + System.currentTimeMillis() + ".txt"))) {
                w.write(extra.toString());
                w.write("\n");
                w.write(sw.toString());
            }
            for (BaseProcessExceptionListener l : listeners) {
                l.onProcessExceptionSuccess(this, e);
            }
        } catch (Throwable failure) {
            Log.e("Loki", "cannot record crash", failure);
            for (BaseProcessExceptionListener l : listeners) {
                l.onProcessExceptionFail(this, e, failure);
            }
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
