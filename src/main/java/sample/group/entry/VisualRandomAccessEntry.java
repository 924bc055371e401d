/*
 * Holds the "rap " sample group entry, serialized as a single byte. The top bit says whether the
 * leading-sample count is known, and the lower seven bits hold that count. encode packs the two
 * fields, decode unpacks them, and equals, hashCode and toString use both.
 */
package sample.group.entry;

import java.nio.ByteBuffer;

public class VisualRandomAccessEntry extends SampleGroupEntry {
    public static final String TYPE = "rap ";
    public short numLeadingSamples;
    public boolean numLeadingSamplesKnown;

    @Override
    public ByteBuffer encode() {
        ByteBuffer bb = ByteBuffer.allocate(1);
        // & binds before |, so the count is masked to 0..127 before the flag is or-ed in. For
        // example, known with 5 leading samples gives 128 | 5 = 133 (0x85), while a count of 130
        // would be stored as 130 & 0x7f = 2.
        bb.put((byte) ((numLeadingSamplesKnown ? 128 : 0) | numLeadingSamples & 0x7f));
        bb.rewind();
        return bb;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // Reading 0x85 gives the signed byte -123; shifting it by 7 gives -1, so the flag is true,
        // and -123 & 0x7f gives 5, restoring the count.
        byte b1 = byteBuffer.get();
        numLeadingSamplesKnown = (b1 >> 7) != 0;
        numLeadingSamples = (short) (b1 & 0x7f);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VisualRandomAccessEntry that = (VisualRandomAccessEntry) o;
        if (numLeadingSamples != that.numLeadingSamples) return false;
        return numLeadingSamplesKnown == that.numLeadingSamplesKnown;
    }

    @Override
    public int hashCode() {
        int result = (numLeadingSamplesKnown ? 1 : 0);
        result = 31 * result + (int) numLeadingSamples;
        return result;
    }

    @Override
    public String toString() {
        return "VisualRandomAccessEntry{" +
                "numLeadingSamplesKnown=" + numLeadingSamplesKnown +
                ", numLeadingSamples=" + numLeadingSamples +
                '}';
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * @return number of leading samples (lower seven bits of the encoded byte)
     */
    public short getNumLeadingSamples() {
        return numLeadingSamples;
    }


    /**
     * @return true if the number of leading samples is known
     */
    public boolean isNumLeadingSamplesKnown() {
        return numLeadingSamplesKnown;
    }

    /**
     * No range check here; values outside 0 to 127 are only cut down when encode masks them.
     */
    public void setNumLeadingSamples(short numLeadingSamples) {
        this.numLeadingSamples = numLeadingSamples;
    }

    public void setNumLeadingSamplesKnown(boolean numLeadingSamplesKnown) {
        this.numLeadingSamplesKnown = numLeadingSamplesKnown;
    }
}
