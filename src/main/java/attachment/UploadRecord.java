package attachment;

/**
 * Plain holder. Nothing checks that the range fields agree with offset and size.
 */
public class UploadRecord {
    public boolean isLast;
    public long offset;
    public long size;
    public long rangeStart;
    public long rangeEnd;
}
