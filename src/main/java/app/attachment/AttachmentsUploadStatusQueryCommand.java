/*
 * Encodes command type 0x2b, a status query for an AudioUploadSession: fromId and toId fill the
 * header slots and the body carries the session id followed by seq, the same layout the cancel
 * command uses.
 */
package app.attachment;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import attachment.AudioUploadSession;

public class AttachmentsUploadStatusQueryCommand extends AttachmentsCommand {
    public static final String LOG_TAG = "AttachmentsUploadStatusQueryCommand";

    public final AudioUploadSession request;

    public AttachmentsUploadStatusQueryCommand(AudioUploadSession request) {
        // long sessionId, long requestId,int flags	, int length
        // 0x2b上传状态查询
        super((short) 1, (short) 0x2b, request.fromId, request.toId, 0, 10240);
        this.request = request;
    }

    @Override
    public byte[] encodeBody() {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // The session id appears only here, since the header slots hold fromId and toId.
            dos.write(Utils.longToBytesLE(request.sessionId));
            dos.write(Utils.intToBytesLE(request.seq));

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
        // Null when writing throws, as bytes is assigned only once flush has succeeded.
        return bytes;
    }

    @Override
    public String getType() {
        return LOG_TAG;
    }
}
