/*
 * Encodes command type 6 from an UploadRecord: the base header carries the record's rangeStart and
 * rangeEnd in its session and request slots, and encodeBody writes the offset, the size, a
 * last-packet byte and zero padding.
 */
package app.attachment;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import attachment.UploadRecord;

public class AttachmentsAuthenticationCommand extends AttachmentsCommand {
    public static final String LOG_TAG = "AttachmentsAuthenticationCommand";

    public final UploadRecord request;

    public AttachmentsAuthenticationCommand(UploadRecord request) {
        // long sessionId, long requestId,int flags	, int length
        super((short) 1, (short) 6, request.rangeStart, request.rangeEnd, 0, 10240);
        this.request = request;
    }

    @Override
    public byte[] encodeBody() {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // 写入文件偏移量
            dos.write(Utils.longToBytesLE(request.offset));
            // 写入文件大小
            dos.write(Utils.intToBytesLE((int) request.size));
            // 写入最后一个包标识
            dos.write((byte) ((request.isLast ? 0x01 : 0x00) & 0xff));
            // 写入12个字节的对齐填充域
            dos.write(new byte[12]);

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
        // Stays null when writing throws, since bytes is assigned only after flush succeeds, so a
        // caller gets null rather than a partial body.
        return bytes;
    }

    @Override
    public String getType() {
        return LOG_TAG;
    }
}
