/*
 * Reports how long a shared media stream takes to arrive in the current call, as
 * "voip_stream_trace" events. startTrace records the sharer and start time, then posts a 10-second
 * delayed work message (what 90) that runs reportWaitTimeout. That pending message doubles as the
 * "trace running" state. reportStreamEnd and reportStreamStopped cancel it and send the elapsed
 * time with reason NORMAL or TIMEOUT, while the timeout itself sends 10000 ms with reason CANCEL.
 * All state is static and shared, and reset clears it between traces.
 */
package com.baidu.hi.voice.report;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.ThreadDispatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VoIPStreamTraceReport extends CommonEventReport {
    public static final String TRACE_EVENT_NAME = "voip_stream_trace";

    @Retention(RetentionPolicy.SOURCE)
    public @interface StreamType {
    }

    public static final int STREAM_TYPE_RECEIVE = 0x1;
    public static final int STREAM_TYPE_SEND = 0x2;
    /**
     * Both bits set, giving 0x3.
     */
    public static final int STREAM_TYPE_BOTH = STREAM_TYPE_RECEIVE | STREAM_TYPE_SEND;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
    }

    public static final int REASON_NONE = 0;
    /**
     * Shares the value 0 with REASON_NONE.
     */
    public static final int REASON_NORMAL = 0;
    public static final int REASON_TIMEOUT = 1;
    public static final int REASON_ERROR = 2;
    public static final int REASON_CANCEL = 3;
    public static final int REASON_FINISHED = 4;

    public final long cid;
    public final int mediaType;
    public final int streamType;
    public final int reason;
    public final long duration;
    public final long sharerImid;

    public VoIPStreamTraceReport(long cid, int mediaType, int streamType, int reason,
            long duration, long sharerImid) {
        super(TRACE_EVENT_NAME, 0);
        this.cid = cid;
        this.mediaType = mediaType;
        this.streamType = streamType;
        this.reason = reason;
        this.duration = duration;
        this.sharerImid = sharerImid;
    }

    /**
     * Set by reportStreamEnd and cleared only by reset. While true, startTrace reports at once
     * instead of timing.
     */
    public static boolean ended;
    /**
     * Sharer from the latest startTrace, used by the end, stop and timeout reports.
     */
    public static long pendingSharerImid;

    public static long startTimeMillis;

    public static void reportStreamEnd() {
        ended = true;
        // Without a pending trace, the end is only recorded, so a later startTrace sends a
        // zero-duration report.
        if (ThreadDispatcher.getInstance().hasWorkMessages(90)) {
            ThreadDispatcher.getInstance().cancelWorkMessages(90);
            Call call = currentCall();
            if (call == null) {
                return;
            }
            // Duration is the time since startTrace: a start at 1000 and an end at 4500 give 3500
            // ms.
            send(new VoIPStreamTraceReport(call.getCallId(), call.getCurrentCallMode(), STREAM_TYPE_RECEIVE,
                    REASON_NORMAL, System.currentTimeMillis() - startTimeMillis, pendingSharerImid));
        }
    }

    public static void reportStreamStopped() {
        // Without a pending trace, nothing is sent and ended stays unchanged.
        if (!ThreadDispatcher.getInstance().hasWorkMessages(90)) {
            return;
        }
        ThreadDispatcher.getInstance().cancelWorkMessages(90);
        Call call = currentCall();
        if (call == null) {
            return;
        }
        send(new VoIPStreamTraceReport(call.getCallId(), call.getCurrentCallMode(), STREAM_TYPE_RECEIVE, REASON_TIMEOUT,
                System.currentTimeMillis() - startTimeMillis, pendingSharerImid));
    }

    public static void reportWaitTimeout() {
        Call call = currentCall();
        if (call == null) {
            return;
        }
        // The fixed 10000 ms equals the delay startTrace posts for this callback.
        send(new VoIPStreamTraceReport(call.getCallId(), call.getCurrentCallMode(), STREAM_TYPE_RECEIVE,
                REASON_CANCEL, 10000L, pendingSharerImid));
    }

    public static void reset() {
        startTimeMillis = 0;
        ended = false;
        // Cancelling the pending message keeps a stale timeout from firing after reset.
        ThreadDispatcher.getInstance().cancelWorkMessages(90);
    }

    public static void startTrace(long sharerImid) {
        Call call = currentCall();
        // With no current call, even the sharer is not recorded.
        if (call == null) {
            return;
        }
        pendingSharerImid = sharerImid;
        if (ended) {
            send(new VoIPStreamTraceReport(call.getCallId(), call.getCurrentCallMode(), STREAM_TYPE_RECEIVE,
                    REASON_NORMAL, 0, sharerImid));
            return;
        }
        // A repeat start while a trace is pending keeps the original start time, but the sharer
        // above is already updated.
        if (ThreadDispatcher.getInstance().hasWorkMessages(90)) {
            // already startTrace
            return;
        }

        startTimeMillis = System.currentTimeMillis();
        // The what value 90 is the key that hasWorkMessages and cancelWorkMessages check
        // everywhere else in this class.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(VoIPStreamTraceReport::reportWaitTimeout, 90,
                10000L);
    }

    public static Call currentCall() {
        return InCallPresenter.getInstance().getCall();
    }

    public static void send(@NonNull VoIPStreamTraceReport info) {
        info.prepare4Report();
        ReportManager.getInstance().reportLog(info);
    }

    @Override
    public JSONObject buildParams() {
        final JSONObject params = new JSONObject();
        params.put("cid", cid);

        // 记录 spilsdk 版本号
        params.put("sdk_version", SpilVoiceModule.sdkGetVersion());

        params.put("media_type", mediaType);

        params.put("stream_type", streamType);

        // render_type and is_first_load are the same constants in every report.
        params.put("render_type", 0);

        params.put("is_first_load", 1);

        params.put("reason", reason);

        params.put("duration", duration);

        params.put("sharer_imid", sharerImid);

        return params;
    }
}
