/*
 * Drives a Robolectric-built core service as if the app had bound it: the shadowed application is
 * told to hand that instance's binder to bindService, then the network manager binds and requests
 * an immediate heartbeat. The test finds the keep-alive alarm among the scheduled alarms by its
 * intent action and checks the interval extra. Firing that alarm with nobody signed in must raise
 * the sum of the heartbeat's counting and stable failure counters by exactly one. The After hook
 * unbinds so a later test does not find a bound core.
 */
package com.baidu.hi.push.elveren;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.net.NetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.function.Supplier;

/**
 * Keep the IM connection alive, as far as it runs with no one signed in: the app binds the core
 * service and asks it for a heartbeat; the service arms the keep-alive alarm; when it fires with no
 * login the beat counts as failed and the core is asked to reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @After
    public void unbind() {
        NetManager.getInstance().unbindCoreService();
    }

    @Test
    public void heartbeatRequestArmsKeepAliveAlarmAndFiringWithoutLoginCountsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // Without this mapping, bindService under Robolectric would not reach the service built
        // above; the binder handed out is the one that instance's onBind returns.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), service.onBind(null));
        NetManager.getInstance().startAndBindCoreService();
        // Binding completes asynchronously, so the test polls until the manager holds the core
        // service.
        assertNotNull("the app binds the core service", waitFor(() -> NetManager.getInstance().coreService));

        NetManager.getInstance().sendHeartbeatNow("CONNECTION_OK");
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm wakeup = waitFor(() -> alarmFor(alarms, KeepAliveManager.ACTION_WAKEUP_EVENT));
        assertNotNull("the keep-alive alarm is armed", wakeup);
        // The interval travels as an extra on the alarm's saved intent; 0 is the default read when
        // the extra is absent, so a missing extra fails against 100.
        assertEquals(100L, saved(wakeup).getLongExtra(KeepAliveManager.EXTRA_INTERVAL, 0));

        DynamicHeartBeat.Heartbeat beats = service.elverenSession.heartBeat.heartbeat;
        // The failure baseline is read before firing, so the check is relative: a sum of 2 before
        // the alarm ends the wait once it reaches 3.
        int failures = beats.countingFailureTimes + beats.stableFailureTimes;
        alarms.fireAlarm(wakeup);
        assertNotNull("a beat with no login fails", waitFor(() ->
                beats.countingFailureTimes + beats.stableFailureTimes == failures + 1 ? true : null));
    }

    private static Intent saved(ShadowAlarmManager.ScheduledAlarm alarm) {
        return Shadows.shadowOf(alarm.operation).getSavedIntent();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms with no PendingIntent are skipped because saved() reads the intent from it;
            // the first match is returned, and null while none is scheduled lets the caller's wait
            // retry.
            if (alarm.operation != null && action.equals(saved(alarm).getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
