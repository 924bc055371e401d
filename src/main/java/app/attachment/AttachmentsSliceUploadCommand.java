/*
 * Encodes one upload slice as command type 0x29, with the parent session's fromId and toId in the
 * header slots. The body writes the parent's session id and seq, the slice's seg, the parent's two
 * flags, the slice's position, count and end marker, padding, and then the slice's data.
 * computeVersion chooses the header's realVersion from the parent's format.
 */
package app.attachment;

import com.baidu.hi.audio.AudioMessage;
import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import attachment.AttachmentSlice;

public class AttachmentsSliceUploadCommand extends AttachmentsCommand {
    public static final String LOG_TAG = "AttachmentsSliceUploadCommand";

    public final AttachmentSlice request;

    public AttachmentsSliceUploadCommand(AttachmentSlice request) {
        // long sessionId, long requestId,int flags	, int length
        // 0x29上传文件
        super((short) 1, (short) 0x29, request.parent.fromId, request.parent.toId, 0, 10240);
        this.request = request;
    }

    @Override
    public byte[] encodeBody() {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.write(Utils.longToBytesLE(request.parent.sessionId));
            dos.write(Utils.intToBytesLE(request.parent.seq));
            dos.write(ByteUtil.shortToBytesLE(request.seg));
            dos.write(request.parent.typeFlag);
            dos.write(request.parent.optFlag);
            dos.write(Utils.intToBytesLE(request.position));
            dos.write(Utils.intToBytesLE(request.count));
            dos.write((byte) ((request.end ? 0x01 : 0x00) & 0xff));
            dos.write(new byte[12]);
            // 文件内容
            dos.write(request.data);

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
    public short computeVersion() {
        if (request.parent != null) {
            // Order matters: format 4 returns 1 even when format 3 or an .amr AudioMessage.format
            // also holds. A parent that is neither format 4 nor format 3 gets 0 when the format is
            // .amr and 1 with any other format.
            if (request.parent.isFormat4()) {
                return 1;
            } else if (request.parent.isFormat3() || ".amr".equals(AudioMessage.format)) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public String getType() {
        return "AttachmentsSliceUploadCommand";
    }

    @Override
    public String describe() {
        // Adds the parent's typeFlag and session id, the (seq, seg) pair and the slice count to
        // the base text.
        return super.describe() + ", type=" + request.parent.typeFlag + ", session=" + request.parent.sessionId + ", seq=(" + request.parent.seq + "," + request.seg + "), size=" + request.count;
    }
}
