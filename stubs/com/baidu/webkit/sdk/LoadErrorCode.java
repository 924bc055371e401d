// Stand-in for com.baidu.webkit.sdk.LoadErrorCode (web engine SDK): records why the engine fell back.
package com.baidu.webkit.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LoadErrorCode {
    private static final LoadErrorCode INSTANCE = new LoadErrorCode();
    private final List<String> records = new ArrayList<>();
    private int lastCode;

    public static LoadErrorCode getInstance() {
        return INSTANCE;
    }

    public synchronized void set(int code, String msg) {
        lastCode = code;
        records.add(code + ":" + msg);
    }

    public synchronized int getInt() {
        return lastCode;
    }

    public synchronized String getString() {
        return records.toString();
    }

    /** The message of the innermost cause. */
    public static String getRootMessage(Throwable t) {
        Throwable root = t;
        while (root != null && root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root == null ? "" : String.valueOf(root.getMessage());
    }

    public static class Statistics {
        private static Context context;

        public static void init(Context c) {
            context = c;
        }

        /** Writes the recorded codes to the log; nothing is uploaded. */
        public static void record() {
            Log.w("LoadErrorCode", getInstance().getString());
        }
    }
}
