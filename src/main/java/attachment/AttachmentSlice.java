package attachment;

import androidx.annotation.NonNull;

/**
 * Data Model of Attachment slice
 */
public class AttachmentSlice {
    // parent
    public AudioUploadSession parent;

    // Slice segment
    public short seg;

    // Position in the attachment
    public int position;

    // Count of slice
    public int count;

    // Last Segment of Slice ?
    public boolean end;

    // Binary data
    public byte[] data;

    @Override
    @NonNull
    public String toString() {
        // Prints only the length of data, never its bytes; a null array prints as null.
        return "AttachmentsSlice{" +
            "seg=" + seg +
            ", position=" + position +
            ", isEnd=" + end +
            ", data=" + (data == null ? null : data.length) +
            '}';
    }
}
