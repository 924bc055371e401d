/*
 * Holds the "tele" sample group entry, whose only serialized content is one byte carrying the
 * independently-decodable flag in its top bit. encode and decode round-trip that flag; extra is
 * never written or read, so it only takes part in equals and hashCode.
 */
package sample.group.entry;

import java.nio.ByteBuffer;

public class TemporalLevelEntry extends SampleGroupEntry {
    public static final String TYPE = "tele";

    public boolean levelIndependentlyDecodable;
    public short extra;

    @Override
    public ByteBuffer encode() {
        // 128 sets bit 7 when the flag is true, 0 otherwise; rewind moves the position back to 0
        // so the caller can read the byte just put.
        ByteBuffer bb = ByteBuffer.allocate(1);
        bb.put((byte) ((levelIndependentlyDecodable ? 128 : 0)));
        bb.rewind();
        return bb;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // The byte is sign-extended, so any value with bit 7 set (0x80 gives -128 >> 7 = -1)
        // yields true, while 0 to 127 shift to 0; the lower seven bits are ignored.
        levelIndependentlyDecodable = byteBuffer.get() >> 7 != 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemporalLevelEntry that = (TemporalLevelEntry) o;
        if (levelIndependentlyDecodable != that.levelIndependentlyDecodable) return false;
        return extra == that.extra;
    }

    @Override
    public int hashCode() {
        int result = (levelIndependentlyDecodable ? 1 : 0);
        result = 31 * result + (int) extra;
        return result;
    }

    @Override
    public String toString() {
        return "TemporalLevelEntry{" +
                "levelIndependentlyDecodable=" + levelIndependentlyDecodable +
                '}';
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public boolean isLevelIndependentlyDecodable() {
        return levelIndependentlyDecodable;
    }

    public void setLevelIndependentlyDecodable(boolean levelIndependentlyDecodable) {
        this.levelIndependentlyDecodable = levelIndependentlyDecodable;
    }
}
