/*
 * Restarts the app process when the user confirms the restart alert, first ending any ongoing call
 * so that it can wind down.
 */
package com.baidu.hi.business.setting.activity;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.env.ProcessPhoenix;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;

import conference.video.FlutterCallLogic;

public class RestartCallback extends DialogHelper.DialogCallback {
    private final NewFunctionLabActivity activity;

    public RestartCallback(NewFunctionLabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean leftLogic() {
        long delayTime = 0L;
        if (InCallPresenter.getInstance().getCurrentCall() != null) {
            InCallPresenter.getInstance().endCall(1, true, false, true);
            delayTime = 500L;
        }

        if (FlutterCallLogic.getInstance().getCallContext() != null) {
            MeetingFlutterApiHandler.getInstance().endCurrentCall();
            // A Flutter meeting call sets the wait to 1000 ms instead of adding to it, so with
            // both call kinds active the wait is 1000 ms, not 1500 ms.
            delayTime = 1000L;
        }

        // 等待通话结束后再重启
        if (delayTime > 0L) {
            // The sleep blocks the calling thread; an interrupt only cuts the wait short, and the
            // restart goes ahead anyway.
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
            }
        }

        // Activities are closed and preferences flushed before triggerRebirth, so values saved
        // just before, such as the switch setting, are written before the process is replaced.
        BaseActivity.closeApplicationExceptSelfData();
        PreferenceUtil.flush();
        ProcessPhoenix.triggerRebirth(HiApplication.getInstance());
        return true;
    }
}
