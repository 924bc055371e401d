/*
 * Makes the running process look like the app's :push process, then checks that a log-level change
 * still applies there. The ILogCenter stub hands back no file or logcat logs, since only the
 * levels are checked. After changeLogLevel, idling the main looper delivers the broadcast. The
 * asserts show the first level passed lands on logcat and the second on the file log.
 */
package com.baidu.hi.plugin.logcenter;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogcatLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

/**
 * Log level changes as the log center broadcasts them to each of the app's processes.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCenterBroadcastReceiverTest {

    @Test
    public void bothLevelsChangeInAProcessOtherThanTheMainOne() {
        Context app = RuntimeEnvironment.getApplication();
        // A single running process named the package plus :push with this test's pid, so the
        // current process is not the main one.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", Process.myPid(), null)));
        LogCenter logCenter = new LogCenter(new LogCenterConfiguration(), new ILogCenter() {
            @Override
            public List<FileLog> addFileLogs(String filePath, int logFileCount, boolean needFormat) {
                return null;
            }

            @Override
            public List<LogcatLog> addLogcats() {
                return null;
            }
        });
        logCenter.initialize(app, LogCenterBroadcastReceiverTest.class);

        logCenter.changeLogLevel(LogCenterLevel.DEBUG, LogCenterLevel.INFO, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LogCenterLevel.INFO, logCenter.getFileLogLevel());
        assertEquals(LogCenterLevel.DEBUG, logCenter.getLogcatLevel());
    }
}
