/*
 * Wraps a create or update booking reply: the base response fields plus its data payload, which is
 * null when absent.
 */
package com.baidu.hi.voice.booking.entity;

public class CreateUpdateBookingMeetingResponse extends BookingMeetingBaseResponse {

    private CreateUpdateBookingMeetingData data;

    public CreateUpdateBookingMeetingData getData() {
        return data;
    }

    public void setData(CreateUpdateBookingMeetingData data) {
        this.data = data;
    }
}
