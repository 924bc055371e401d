package sample.group.entry;

import java.nio.ByteBuffer;

/**
 * One entry of a sample group description: its four-character grouping type and its payload,
 * read from and written to the entry's bytes.
 */
public abstract class SampleGroupEntry {

    public abstract String getType();

    public abstract void decode(ByteBuffer byteBuffer);

    public abstract ByteBuffer encode();
}
