/*
 * Bridges a meeting-document request to RenriRelManager. The constructor captures the timer and
 * the call, success hands both plus the response to the static onBookingQueryResult, and failure
 * is passed to MeetingDocCallbacks.ignoreFailure.
 */
package renrirel;

import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.timer.RenriRelManager;

import meeting2.MeetingDocCallbacks;
import meeting2.MeetingDocLogic;

public final class BookingQueryCallback implements MeetingDocLogic.MeetingDocCallback {

    public final RenriRelManager timer;
    public final Call call;

    public BookingQueryCallback(final RenriRelManager timer, final Call call) {
        this.timer = timer;
        this.call = call;
    }

    @Override
    /**
     * 成功回调函数
     * @param param response成功获得数据
     */
    public final void onSuccess(final Object param) {
        // The cast expects QueryBookingMeetingResponseData; a response of any other type throws
        // ClassCastException here.
        RenriRelManager.onBookingQueryResult(timer, call, (QueryBookingMeetingResponseData) param);
    }

    @Override
    public void onFailure(String msg) {
        MeetingDocCallbacks.ignoreFailure(BookingQueryCallback.this, msg);
    }
}
