package app.config10;

/**
 * A local file's MD5 digest (hex) and size in bytes.
 */
public class FileInfo {
    public String md5;
    public long size;

    @Override
    public String toString() {
        return "FileInfo{md5=" + md5 + ", size=" + size + '}';
    }
}
