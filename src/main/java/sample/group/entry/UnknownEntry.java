/*
 * Keeps the raw payload of a sample group entry whose type has no dedicated class, along with the
 * type name given at construction. decode and setContent store a rewound duplicate that shares the
 * given buffer's bytes, and encode returns another duplicate, so callers never move the stored
 * position.
 */
package sample.group.entry;

import codec.Hex;

import java.nio.ByteBuffer;

public class UnknownEntry extends SampleGroupEntry {
    public ByteBuffer content;
    public String type;

    public UnknownEntry(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnknownEntry that = (UnknownEntry) o;
        // Only content is compared, not type; ByteBuffer equality checks the remaining bytes,
        // which after the rewind in decode or setContent is the whole buffer.
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        return true;
    }

    @Override
    public String toString() {
        // Content must already be set, since a null content fails here; copying limit bytes from a
        // rewound duplicate leaves the stored buffer's position unchanged.
        ByteBuffer rc = content.duplicate();
        rc.rewind();
        byte[] b = new byte[rc.limit()];
        rc.get(b);
        return "UnknownEntry{" +
                "content=" + Hex.encodeToString(b, true) +
                '}';
    }

    @Override
    public ByteBuffer encode() {
        return content.duplicate();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        ByteBuffer duplicate = byteBuffer.duplicate();
        duplicate.rewind();
        content = duplicate;
    }

    public ByteBuffer getContent() {
        return content;
    }

    public void setContent(ByteBuffer content) {
        ByteBuffer duplicate = content.duplicate();
        duplicate.rewind();
        this.content = duplicate;
    }

    @Override
    public int hashCode() {
        return content != null ? content.hashCode() : 0;
    }
}
