package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * Body of "conf_booking_query": the pin of the booked conference to look up.
 */
public class ConfBookingQueryRequestBean extends BaseEntity {

    @JSONField(name = "pin")
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
