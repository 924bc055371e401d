/*
 * Decodes a file-slice download reply. The header is copied from a parsed AttachmentsResponse. The
 * payload is read as session id, a 16-byte file MD5 turned into hex, file id, status, compress
 * option, offset, slice length and total size, then 12 skipped bytes, then the slice data; the
 * fixed part is 60 bytes. The slice length is checked against the bytes that remain before the
 * data array is allocated. Errors are logged, and the partly filled object is returned.
 */
package app.attachment4;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AttachmentsSliceDownloadResponse extends AttachmentsResponse {
    public static final String SLICE_DOWNLOAD_TAG = "AttachmentsSliceDowloadResponse";

    /**
     * 8            sessionId
     * 16           fid md5
     * 8            fid
     * 2	        status
     * 2	        compress
     * 4	        offset
     * 4	        size
     * 4	        totalSize
     * 12           (skipped)
     * Size	    data    文件数据块
     */
    public long sessionId;
    public String md5;
    public long fileId;
    public short status;
    /**
     * Holds the 2-byte compress field, widened to int with its sign.
     */
    public int option;
    public int offset;
    public int dataLength;
    public int totalSize;
    public byte[] data;

    public AttachmentsSliceDownloadResponse(AttachmentsResponse response) {
        this.version = response.version;
        this.serverType = response.serverType;
        this.checkByte = response.checkByte;
        this.sourceId = response.sourceId;
        this.uid = response.uid;
        this.busyFlag = response.busyFlag;
        this.speedLimit = response.speedLimit;
    }

    /**
     * Produces two lowercase hex digits per byte, zero-padded, so {0x0A, 0xFF} gives "0aff". Null
     * or empty input returns null rather than an empty string.
     */
    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b==null || b.length==0) {
            return null;
        }
        for (byte aB : b) {
            // The mask turns a negative byte such as -1 into 255, so toHexString gives "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static AttachmentsSliceDownloadResponse parseSliceDownload(final AttachmentsResponse response) {
        if (response == null) {
            return null;
        }
        AttachmentsSliceDownloadResponse downloadResponse = new AttachmentsSliceDownloadResponse(response);
        if (response.payload == null) {
            return downloadResponse;
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(response.payload));
        try {
            downloadResponse.sessionId = Utils.readLong(in);
            byte[] fidMd5 = new byte[16];
            in.read(fidMd5);
            // Because the array is fixed at 16 bytes, the md5 string is always 32 hex characters.
            downloadResponse.md5 = toHex(fidMd5);
            downloadResponse.fileId = Utils.readLong(in);
            downloadResponse.status = Utils.readShort(in);
            downloadResponse.option = Utils.readShort(in);
            downloadResponse.offset = Utils.readInt(in);
            downloadResponse.dataLength = Utils.readInt(in);
            downloadResponse.totalSize = Utils.readInt(in);
            byte[] padding = new byte[12];
            in.read(padding);
            // Rejects a negative or too-large length before allocating. For example, dataLength
            // 4096 with 1000 bytes left throws; the throw is logged below and data stays null.
            if (downloadResponse.dataLength < 0 || downloadResponse.dataLength > in.available()) {
                throw new IOException("invalid slice size " + downloadResponse.dataLength);
            }
            // A dataLength of 0 yields an empty array rather than null.
            downloadResponse.data = new byte[downloadResponse.dataLength];
            in.read(downloadResponse.data);
        } catch (IOException e) {
            LogUtil.e(SLICE_DOWNLOAD_TAG, "getAttachmentsResponse", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e(SLICE_DOWNLOAD_TAG, "finally getAttachmentsResponse", e);
            }
        }
        return downloadResponse;
    }

    @Override
    public String toString() {
        // Prints only session id, md5, file id and status; offsets, sizes and data are left out.
        return "AttachmentsSliceDowloadResponse{" +
                "sessionId=" + sessionId +
                ", md5='" + md5 + '\'' +
                ", fid=" + fileId +
                ", status=" + status +
                '}';
    }
}
