/*
 * Pairs the shared booking response type with a JoinBookingMeetingData payload held under the data
 * key.
 */
package com.baidu.hi.voice.booking.entity;

public class JoinBookingMeetingResponse extends BookingMeetingBaseResponse{
    private JoinBookingMeetingData data;

    public JoinBookingMeetingData getData() {
        return data;
    }

    public void setData(JoinBookingMeetingData data) {
        this.data = data;
    }
}
