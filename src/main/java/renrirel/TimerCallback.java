/*
 * Same bridge as the booking query callback, but success delivers a FileAndSummaryInfo to
 * RenriRelManager.onTimerQueryResult with the captured timer and call, and failure goes to
 * MeetingDocCallbacks.ignoreFailure.
 */
package renrirel;

import com.baidu.hi.hicalendar.FileAndSummaryInfo;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.timer.RenriRelManager;

import meeting2.MeetingDocCallbacks;
import meeting2.MeetingDocLogic;

public final class TimerCallback implements MeetingDocLogic.MeetingDocCallback {

    public final RenriRelManager timer;
    public final Call call;

    public TimerCallback(final RenriRelManager timer, final Call call) {
        this.timer = timer;
        this.call = call;
    }

    @Override
    /**
     * 成功回调函数
     * @param param response成功获得数据
     */
    public final void onSuccess(final Object param) {
        // A response of any other type makes this cast throw ClassCastException.
        RenriRelManager.onTimerQueryResult(timer, call, (FileAndSummaryInfo) param);
    }

    @Override
    public void onFailure(String msg) {
        MeetingDocCallbacks.ignoreFailure(TimerCallback.this, msg);
    }
}
