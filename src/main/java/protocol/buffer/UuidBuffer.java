/*
 * Wraps a ByteBuffer as a BaseBuffer whose type key is the static uuid; the class registers itself
 * in BaseBuffer.registry once it is initialized.
 */
package protocol.buffer;

import java.nio.ByteBuffer;
import java.util.UUID;

import protocol.core.BaseBuffer;

public class UuidBuffer extends BaseBuffer {

    public static UUID uuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
    static {
        BaseBuffer.registry.put(uuid, UuidBuffer.class);
    }

    public ByteBuffer buffer;

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void setBuffer(ByteBuffer buffer){
        this.buffer = buffer;
    }
}
