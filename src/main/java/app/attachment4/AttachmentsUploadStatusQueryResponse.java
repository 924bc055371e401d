/*
 * Decodes an upload-status query reply. The header is copied from a parsed AttachmentsResponse.
 * The payload is read as session id, packet sequence number, file MD5 as hex, file id, status,
 * success and error counts, and compatible size, then 8 skipped bytes; the fixed part is 54 bytes.
 * After that, successCount pairs of shorts are collected into entries. Read errors are logged, and
 * the object is returned with what was parsed so far.
 */
package app.attachment4;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentsUploadStatusQueryResponse extends AttachmentsResponse {
    public static final String UPLOAD_STATUS_TAG = "AttachmentsUploadStatusQueryResponse";

    /**
     * 8	        sessionId
     * 4        pktSeqId 包序列号
     * 16 			fid md5
     * 8            fid
     * 2	fidStatus
     * 2	successCount
     * 2	errorCount
     * 4	compatibleSize
     * 8	        (skipped)
     * successCount * (2 + 2)   entries
     */
    public long sessionId;
    public int seq;
    public String md5;
    public long fileId;
    public short status;
    public short successCount;
    public short errorCount;
    public int compatibleSize;
    /**
     * Filled only by parseUploadStatus; each element is a two-short array holding the pair in the
     * order it was read.
     */
    public final List<short[]> entries = new ArrayList<>();

    public AttachmentsUploadStatusQueryResponse(AttachmentsResponse response) {
        this.version = response.version;
        this.serverType = response.serverType;
        this.checkByte = response.checkByte;
        this.sourceId = response.sourceId;
        this.uid = response.uid;
        this.busyFlag = response.busyFlag;
        this.speedLimit = response.speedLimit;
    }

    /**
     * Same hex encoding as the slice parser: two zero-padded lowercase digits per byte, and null
     * for null or empty input.
     */
    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b==null || b.length==0) {
            return null;
        }
        for (byte aB : b) {
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static AttachmentsUploadStatusQueryResponse parseUploadStatus(final AttachmentsResponse response) {
        if (response == null) {
            return null;
        }
        AttachmentsUploadStatusQueryResponse queryResponse = new AttachmentsUploadStatusQueryResponse(response);
        if (response.payload == null) {
            return queryResponse;
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(response.payload));
        try {
            queryResponse.sessionId = Utils.readLong(in);
            queryResponse.seq = Utils.readInt(in);
            byte[] fidMd5 = new byte[16];
            in.read(fidMd5);
            queryResponse.md5 = toHex(fidMd5);
            queryResponse.fileId = Utils.readLong(in);
            queryResponse.status = Utils.readShort(in);
            // This count, not the payload length, decides how many entry pairs are read below.
            queryResponse.successCount = Utils.readShort(in);
            queryResponse.errorCount = Utils.readShort(in);
            queryResponse.compatibleSize = Utils.readInt(in);
            byte[] padding = new byte[8];
            in.read(padding);
            // successCount 3 reads 12 bytes and adds 3 entries. A negative count, from a value
            // with its high bit set, reads none.
            for (int i = 0; i < queryResponse.successCount; i++) {
                short[] entry = new short[2];
                entry[0] = Utils.readShort(in);
                entry[1] = Utils.readShort(in);
                // An entry is added only after both of its shorts are read, so a payload that ends
                // early leaves only complete pairs in the list.
                queryResponse.entries.add(entry);
            }
        } catch (IOException e) {
            LogUtil.e(UPLOAD_STATUS_TAG, "getAttachmentsResponse", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e(UPLOAD_STATUS_TAG, "finally getAttachmentsResponse", e);
            }
        }
        return queryResponse;
    }

    @Override
    public String toString() {
        // Entries are not included in the text form.
        return "AttachmentsUploadStatusQueryResponse{" +
                "sessionId=" + sessionId +
                ", seq=" + seq +
                ", md5='" + md5 + '\'' +
                ", fid=" + fileId +
                ", status=" + status +
                ", successCount=" + successCount +
                ", errorCount=" + errorCount +
                ", compatibleSize=" + compatibleSize +
                '}';
    }
}
