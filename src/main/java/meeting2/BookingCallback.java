/*
 * Passes a successful booking-meeting lookup for one call to InterviewLogic.onBookingLoaded, which
 * stores the booking in the call cache and starts the file query; failures are dropped through
 * MeetingDocCallbacks.ignoreFailure.
 */
package meeting2;

import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.entities.Call;

public final class BookingCallback implements MeetingDocLogic.MeetingDocCallback<QueryBookingMeetingResponseData> {
    public final Call call;

    public BookingCallback(Call call) {
        this.call = call;
    }

    @Override
    public void onSuccess(QueryBookingMeetingResponseData data) {
        InterviewLogic.onBookingLoaded(call, data);
    }

    @Override
    public void onFailure(String reason) {
        MeetingDocCallbacks.ignoreFailure(this, reason);
    }
}
