/*
 * Holds one part of a file split into pieces: its number, an MD5 string, the byte offset where it
 * starts and its length. All four are public mutable fields, and the getters and setters expose
 * the same fields.
 */
package app.net;

/**
 * 分片信息&&MD5
 */
public class PartMd5 {

    public int partNumber;

    public String md5;

    public long partStart;

    public long partSize;

    public PartMd5(int partNumber, String md5, long partStart, long partSize) {
        super();
        this.partNumber = partNumber;
        this.md5 = md5;
        this.partStart = partStart;
        this.partSize = partSize;
    }

    public String getMd5() {
        return md5;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public long getPartSize() {
        return partSize;
    }

    public long getPartStart() {
        return partStart;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setPartStart(long partStart) {
        this.partStart = partStart;
    }

    /**
     * Overwrites the part number on this same object and returns it so calls can be chained; no
     * new object is created.
     */
    public PartMd5 withPartNumber(int partNumber) {
        this.partNumber = partNumber;
        return this;
    }

    @Override
    public String toString() {
        return "PartMD5 [partNumber=" + partNumber + ", md5=" + md5 + ", partStart=" + partStart + ", partSize=" + partSize + "]";
    }


}
