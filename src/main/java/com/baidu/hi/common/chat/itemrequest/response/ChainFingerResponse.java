/*
 * A chain finger request result: an entry list, a status code with message, and a timestamp.
 * isValid checks the timestamp against server time to reject stale results.
 */
package com.baidu.hi.common.chat.itemrequest.response;

import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.ImageMessage;
import com.baidu.hi.logic.ServerTimeSync;

import java.util.List;

/**
 *
 * 链Finger 响应实体类
 *
 * */

public class ChainFingerResponse extends ImageMessage {

    private List<ChainFinger> data;

    /**
     * Set by the caller. It is compared against ServerTimeSync's server time, so it must use the
     * same unit.
     */
    private long chainFingerTime;

    private int code;
    private String message;

    public boolean isValid() {
        // The limit is 1000*60*60*24 = 86,400,000, one day if both times are milliseconds. An
        // unset time of 0 is valid only while server time is below that value.
        return ServerTimeSync.getInstance().getServerTime() - chainFingerTime < 1000 * 60 * 60 * 24;
    }

    public long getChainFingerTime() {
        return chainFingerTime;
    }

    public int getCode() {
        return code;
    }

    public List<ChainFinger> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNoEntity() {
        // True for 501 and above. A code of 500 is neither no-entity nor successful.
        return code > 500;
    }

    public boolean isSuccessful() {
        // Success means the 2xx range: 200 through 299.
        return code >= 200 && code < 300;
    }

    public void setChainFingerTime(long chainFingerTime) {
        this.chainFingerTime = chainFingerTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<ChainFinger> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
