/*
 * Holds the reply to an image authentication exchange. The session id and time value stay public
 * and can be set later. The result code is final and fixed at construction. The one-argument
 * constructor leaves the id and time at zero.
 */
package app.image5;

import androidx.annotation.NonNull;

public class ImageAuthResponse {

    public long sessionId;
    public int nTime;
    public final int nResult;


    public ImageAuthResponse(int nResult) {
        this.nResult = nResult;
    }

    public ImageAuthResponse(long sessionId, int nTime, int nResult) {
        this.sessionId = sessionId;
        this.nTime = nTime;
        this.nResult = nResult;
    }

    @NonNull
    @Override
    public String toString() {
        return "RESPImageAuth{" +
                "sessionId=" + sessionId +
                ", nTime=" + nTime +
                ", nResult=" + nResult +
                '}';
    }
}
