/*
 * Callback taking any number of arguments; apply is marked for the UI thread.
 */
package com.baidu.hi.jsbridge.module;

import androidx.annotation.UiThread;

public interface IJBCallback {

    @UiThread
    void apply(Object... args);
}
