/*
 * Cache limit policy that accepts while the file count is at most maxCount, whatever the size. The
 * constructor rejects zero or negative limits.
 */
package app.cache3;

import com.baidu.cloud.videocache.file.LruDiskUsage;

import java.io.File;

public class FileCountLimiter extends LruDiskUsage {

    public final int maxCount;

    public FileCountLimiter(int maxFileCount) {
        if (maxFileCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxFileCount;
    }

    @Override
    public boolean accept(File file, long fileSize, int fileCount) {
        // With maxCount 100, a count of 100 is accepted and 101 is not.
        return fileCount <= maxCount;
    }
}
