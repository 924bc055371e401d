/*
 * Carries what identifies and locates one downloadable resource; create fills it from raw values
 * and parses time from text. Its time is compared with a cached record's time to decide whether
 * that record is fresh enough.
 */
package app.ixraren;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

public class IxraRenRequest {

    public static final String TAG = "IxraRenRequest";

    public String address;
    public String biz;
    public String id;
    public long time;
    public boolean updateFlag;

    public static IxraRenRequest create(String biz, String id, String address, @Nullable String time, boolean updateFlag) {
        IxraRenRequest resRequest = new IxraRenRequest();
        resRequest.biz = biz;
        resRequest.id = id;
        resRequest.address = address;
        // A null or unparseable time leaves time at 0: "abc" logs the NumberFormatException and
        // yields 0, which any cached record with a non-negative time satisfies.
        if (time != null) {
            try {
                resRequest.time = Long.parseLong(time);
            } catch (NumberFormatException nfe) {
                LogUtil.e(TAG, "", nfe);
            }
        }
        resRequest.updateFlag = updateFlag;
        return resRequest;
    }

    public String getAddress() {
        return address;
    }

    public String getBiz() {
        return biz;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public boolean getUpdateFlag() {
        return updateFlag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
