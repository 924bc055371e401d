/*
 * Wraps an AttachmentsCommand and encodes it as the bytes from its toBytes() followed directly by
 * the bytes from its encodeBody(); toText() passes through to describe().
 */
package net.alvotec.packet;

import androidx.annotation.NonNull;

import app.attachment.AttachmentsCommand;

public class PacketCodec {
    public static final short MAGIC_HEAD = -32762;
    public static final short MAGIC_TAIL = -32727;
    public static final short TYPE_CODE = 44;
    public final AttachmentsCommand source;

    public PacketCodec(AttachmentsCommand attachmentsCommand) {
        this.source = attachmentsCommand;
    }

    @NonNull
    public byte[] toBytes() {
        byte[] bytes = this.source.toBytes();
        byte[] encodeBody = this.source.encodeBody();
        // The result is as long as both arrays together: 12 bytes and 30 bytes give 42, and the
        // body starts at index 12.
        byte[] result = new byte[bytes.length + encodeBody.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(encodeBody, 0, result, bytes.length, encodeBody.length);
        return result;
    }

    public String toText() {
        return this.source.describe();
    }
}
