/*
 * Supplies logging settings: whether reporting and console output are on, an app status string, an
 * optional log level and a required Context.
 */
package com.baidu.hi.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * log配置文件
 */
public interface LogConfig {

    boolean isReportEnabled();

    boolean isConsoleEnabled();

    String getAppStatus();

    @Nullable
    BaseLogCenter.LogLevel getLogLevel();

    @NonNull
    Context getContext();
}
