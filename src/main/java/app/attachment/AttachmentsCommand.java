/*
 * Defines the header shared by every attachment command and leaves the body to subclasses through
 * encodeBody. toBytes first asks computeVersion for realVersion, then writes the header fields in
 * a fixed order. describe reads realVersion, so it shows the computed value only after toBytes has
 * run. Subclasses choose the command type and what fills the session and request slots.
 */
package app.attachment;

import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AttachmentsCommand {
    public static final String LOG_TAG = "AttachmentsCommand";

    // 包头固定字段
    public final short version;
    public final short commandType;
    public final short maxPacketSize;
    /**
     * Not final: it is set from computeVersion on each toBytes call and is 0 until then.
     */
    public short realVersion;
    public final long sessionId;
    public final long requestId;
    public final int flags;
    public final int length;

    public AttachmentsCommand(short version, short commandType, long sessionId, long requestId, int flags, int length) {
        this.version = version;
        this.commandType = commandType;
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.flags = flags;
        this.length = length;
        // Fixed for every command; no constructor argument can change it.
        this.maxPacketSize = 4096;
    }

    public byte[] toBytes() {
        // 先计算是否需要将realVersion修改为0
        realVersion = computeVersion();
        byte[] bytes = null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // 写入包头
            dos.write(ByteUtil.shortToBytesLE(version));
            dos.write(ByteUtil.shortToBytesLE(commandType));
            dos.write(ByteUtil.shortToBytesLE(maxPacketSize));
            dos.write(ByteUtil.shortToBytesLE(realVersion));

            // Only the low 32 bits of sessionId are written here, followed by four zero bytes,
            // while requestId below is written as a full long.
            dos.write(Utils.intToBytesLE((int) sessionId));
            dos.write(new byte[4]);
            dos.write(Utils.intToBytesLE(flags));
            dos.write(Utils.intToBytesLE(length));
            dos.write(Utils.longToBytesLE(requestId));
            dos.write(new byte[4]);

            dos.flush();
            // Holds only the header; toBytes never calls encodeBody, so the body must be obtained
            // separately.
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

    abstract public byte[] encodeBody();

    public String getType() {
        return this.getClass().getName();
    }

    /**
     * 根据具体的commandType以及内部参数决定流的realversion
     */
    public short computeVersion() {
        return 0;
    }

    public String describe() {
        return "realVersion=" + realVersion + ", type=" + getType();
    }
}
