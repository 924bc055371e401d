/*
 * Pairs the shared booking response type with one SingleQueryBookingMeetingResponseData record
 * held under the data key.
 */
package com.baidu.hi.voice.booking.entity;

public class SingleQueryBookingMeetingResponse extends BookingMeetingBaseResponse {
    private SingleQueryBookingMeetingResponseData data;

    public SingleQueryBookingMeetingResponseData getData() {
        return data;
    }

    public void setData(SingleQueryBookingMeetingResponseData data) {
        this.data = data;
    }
}
