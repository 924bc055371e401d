package attachment;

/**
 * Plain holder. Nothing checks that the range fields agree with offset and size. The imid and
 * session fields carry who authenticates an attachment channel and with which session.
 */
public class UploadRecord {
    public boolean isLast;
    public long offset;
    public long size;
    public long rangeStart;
    public long rangeEnd;
    public long imid;
    public long fromImid;
    public long toImid;
    public long sessionId;
    public boolean enabled;
}
