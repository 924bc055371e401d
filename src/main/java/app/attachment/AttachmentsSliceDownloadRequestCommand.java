/*
 * Encodes command type 0x2a from a FailedSliceRecorder, with the session's fromId and toId in the
 * header slots. The body holds the session id, the md5 text converted from hex to raw bytes, the
 * fid, a fixed short, the range count, padding, and then each failed range as a pair of shorts.
 * describe lists the same ranges as text.
 */
package app.attachment;

import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import attachment.FailedSliceRecorder;

public class AttachmentsSliceDownloadRequestCommand extends AttachmentsCommand {
    public static final String LOG_TAG = "AttachmentsCommand";

    public final FailedSliceRecorder request;

    public AttachmentsSliceDownloadRequestCommand(FailedSliceRecorder request) {
        // long sessionId, long requestId,int flags	, int length
        super((short) 1, (short) 0x2a, request.session.fromId, request.session.toId, 0, 10240);
        this.request = request;
    }

    @Override
    public byte[] encodeBody() {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.write(Utils.longToBytesLE(request.session.sessionId));
            dos.write(hexToBytes(request.session.md5));
            dos.write(Utils.longToBytesLE(request.session.fid));
            dos.write(ByteUtil.shortToBytesLE((short) 7680));
            // The count comes from rangeCount, not from the length of failedRanges, so the two
            // must agree for the receiver to read the pairs that follow.
            dos.write(ByteUtil.shortToBytesLE(request.rangeCount));
            dos.write(new byte[12]);
            for (short[] range:request.failedRanges) {
                // Each range writes range[0] then range[1]; an array with fewer than two elements
                // throws ArrayIndexOutOfBoundsException.
                dos.write(ByteUtil.shortToBytesLE(range[0]));
                dos.write(ByteUtil.shortToBytesLE(range[1]));
            }
            dos.flush();
            bytes = bos.toByteArray();
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "", e);
            }
        }
        return bytes;
    }

    @Override
    public String describe() {
        // For ranges {1,3} and {7,9} with count 2 this yields sessionId=5,count=2;range=1#3、7#9、
        // and the separator follows every range, including the last.
        StringBuilder ranges = new StringBuilder("sessionId=" + request.session.sessionId + ",count=" + request.rangeCount + ";range=");
        for (short[] range:request.failedRanges) {
            ranges.append(range[0]);
            ranges.append("#");
            ranges.append(range[1]);
            ranges.append("、");
        }
        return ranges.toString();
    }

    /**
     * hex值转byte
     */
    public final byte[] hexToBytes(String hex) {
        if(hex == null || hex.isEmpty()) {
            return null;
        }
        final String lowerCase = hex.toLowerCase(Locale.getDefault());
        // Integer division drops a trailing odd character: five hex digits give two bytes.
        final int targetSize = lowerCase.length() / 2;
        final char[] chars = lowerCase.toCharArray();
        final byte[] src = new byte[targetSize];
        for (int i = 0; i < targetSize; i++) {
            int targetStart = i * 2;
            // 4 on left side
            src[i] = (byte) ((hexCharToNibble(chars[targetStart]) << 4) | hexCharToNibble(chars[targetStart + 1]));
        }
        return src;
    }

    public final byte hexCharToNibble(char ch) {
        // Looks the character up in a lowercase digit string, which is why the input is lowercased
        // first; any other character gives -1.
        return (byte) "0123456789abcdef".indexOf(ch);
    }

    @Override
    public String getType() {
        return "AttachmentsSliceDownloadRequestCommand";
    }
}
