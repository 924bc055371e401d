/*
 * Pairs the shared booking response type with one QueryBookingMeetingResponseData record held
 * under the data key.
 */
package com.baidu.hi.voice.booking.entity;

public class QueryBookingMeetingResponse extends BookingMeetingBaseResponse{
    private QueryBookingMeetingResponseData data;

    public QueryBookingMeetingResponseData getData() {
        return data;
    }

    public void setData(QueryBookingMeetingResponseData data) {
        this.data = data;
    }
}
