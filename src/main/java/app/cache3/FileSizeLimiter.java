/*
 * Cache limit policy that accepts while the given fileSize is at most maxSize, whatever the file
 * count. The constructor rejects zero or negative limits.
 */
package app.cache3;

import com.baidu.cloud.videocache.file.LruDiskUsage;

import java.io.File;

public class FileSizeLimiter extends LruDiskUsage {

    public final long maxSize;

    public FileSizeLimiter(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public boolean accept(File file, long fileSize, int fileCount) {
        return fileSize <= maxSize;
    }
}
