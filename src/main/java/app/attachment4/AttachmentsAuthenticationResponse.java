/*
 * Decodes an authentication reply in two stages. The header fields are copied from an already
 * parsed AttachmentsResponse. Then the payload is read as session id (8 bytes), heartbeat time
 * (4), encryption flag (1) and result (1), which is 14 bytes. A read error is logged rather than
 * thrown, and the object is returned with whatever fields were filled before the failure.
 */
package app.attachment4;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AttachmentsAuthenticationResponse extends AttachmentsResponse {
    public static final String AUTH_RESPONSE_TAG = "AttachmentsAuthenticationResponse";

    /**
     * 8   sessionId
     * 4   hbTime
     * 1   isEncrypt   是否加密
     * 1   result
     */
    public long sessionId;
    public int heartbeatTime;
    public boolean encrypted;
    public int result;

    /**
     * Copies only the shared header fields; payload is not copied, so it stays null on this
     * object.
     */
    public AttachmentsAuthenticationResponse(AttachmentsResponse response) {
        this.version = response.version;
        this.serverType = response.serverType;
        this.checkByte = response.checkByte;
        this.sourceId = response.sourceId;
        this.uid = response.uid;
        this.busyFlag = response.busyFlag;
        this.speedLimit = response.speedLimit;
    }

    public static AttachmentsAuthenticationResponse parseAuthentication(final AttachmentsResponse response) {
        if (response == null) {
            return null;
        }
        AttachmentsAuthenticationResponse authResponse = new AttachmentsAuthenticationResponse(response);
        // With no payload the caller still gets the header fields, while sessionId, heartbeatTime,
        // encrypted and result keep their defaults of 0 or false.
        if (response.payload == null) {
            return authResponse;
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(response.payload));
        try {
            authResponse.sessionId = Utils.readLong(in);
            authResponse.heartbeatTime = Utils.readInt(in);
            // Only a byte of exactly 1 means encrypted; 0, 2 or any other value gives false.
            authResponse.encrypted = in.readByte() == 1;
            // readByte is signed, so a result byte of 0xFF is stored as -1.
            authResponse.result = in.readByte();
        } catch (IOException e) {
            LogUtil.e(AUTH_RESPONSE_TAG, "getAttachmentsAuthenticationResponse", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e(AUTH_RESPONSE_TAG, "finally getAttachmentsAuthenticationResponse", e);
            }
        }
        return authResponse;
    }


    @NonNull
    @Override
    public String toString() {
        return "AttachmentsAuthenticationResponse[" +
                "version=" + version +
                ", serverType=" + serverType +
                ", checkByte=" + checkByte +
                ", soureId=" + sourceId +
                ", uid=" + uid +
                ", busyFlag=" + busyFlag +
                ", speedLimit=" + speedLimit +
                ", sessionId=" + sessionId +
                ", hbTime=" + heartbeatTime +
                ", isEncrypt=" + encrypted +
                ", result=" + result + "]";
    }
}
