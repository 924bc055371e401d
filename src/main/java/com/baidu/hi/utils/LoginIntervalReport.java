package com.baidu.hi.utils;

import com.baidu.hi.entity.LocalLog;

public class LoginIntervalReport extends LocalLog {
    public static final String TAG = "LoginIntervalReport";
    public final long intervalMillis;

    public LoginIntervalReport(long intervalMillis) {
        setLogType(5);
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        addHeader("action", "login_interval_alarm");
        // The interval goes out as a decimal string under "diff", so 1500 ms is sent as "1500".
        addBody("diff", String.valueOf(intervalMillis));
    }

    @Override
    public boolean isReportImmediately() {
        return true;
    }
}
