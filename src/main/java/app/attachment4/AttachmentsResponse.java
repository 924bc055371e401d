/*
 * Splits a raw packet into a fixed 36-byte header and the bytes that follow it. Those bytes become
 * the payload that parseAuthentication, parseSliceDownload and parseUploadStatus decode further.
 * The header sizes are 2+2+2+2+4+4+4+4+8+4, which adds up to 36.
 */
package app.attachment4;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AttachmentsResponse {
    public static final String RESPONSE_TAG = "AttachmentsResponse";

    /**
     * 2   version
     * 2   serverType
     * 2   checkByte
     * 2   (skipped)
     * 4   sourceId
     * 4   (skipped)
     * 4   busyFlag
     * 4   speedLimit
     * 8   uid
     * 4   date
     * payloadLen-36   payload 包体
     */
    public short version;
    public short serverType;
    public short checkByte;
    public int sourceId;
    public int busyFlag;
    public int speedLimit;
    public long uid;
    public byte[] payload;

    public static AttachmentsResponse parse(byte[] data) {
        AttachmentsResponse response = new AttachmentsResponse();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            response.version = Utils.readShort(in);
            response.serverType = Utils.readShort(in);
            response.checkByte = Utils.readShort(in);
            // The skipped short is read and discarded only to keep the stream position aligned
            // with the layout.
            Utils.readShort(in);
            response.sourceId = Utils.readInt(in);
            // Also read only to advance past the skipped 4 bytes.
            Utils.readInt(in);
            response.busyFlag = Utils.readInt(in);
            response.speedLimit = Utils.readInt(in);
            response.uid = Utils.readLong(in);
            byte[] date = new byte[4];
            // The 4 date bytes are consumed so the payload starts right after them; they are not
            // stored.
            in.read(date);
            // everything after the 36-byte header is payload
            response.payload = new byte[Math.max(0, data.length - 36)];
            in.read(response.payload);
        } catch (IOException e) {
            LogUtil.e(RESPONSE_TAG, "createAttachmentsResponse", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e(RESPONSE_TAG, "finally createAttachmentsResponse", e);
            }
        }
        return response;
    }
}
