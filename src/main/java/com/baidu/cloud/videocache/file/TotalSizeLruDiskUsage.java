/*
 * Accepts a cache file as long as the running total passed in stays within a positive limit fixed
 * at construction. The file and the count are ignored.
 */
package com.baidu.cloud.videocache.file;

import java.io.File;

public class TotalSizeLruDiskUsage extends LruDiskUsage {

    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public boolean accept(File file, long totalSize, int totalCount) {
        // Equality still passes: with maxSize 100, a total of exactly 100 is accepted.
        return totalSize <= maxSize;
    }
}
