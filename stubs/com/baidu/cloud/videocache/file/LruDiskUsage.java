// Stand-in for com.baidu.cloud.videocache.file.LruDiskUsage (video cache): keeps the cache folder within
// a limit by deleting the least recently used files that accept() refuses.
package com.baidu.cloud.videocache.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public abstract class LruDiskUsage {
    public abstract boolean accept(File file, long totalSize, int totalCount);

    public void touch(File file) {
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            trim(file.getParentFile());
        }
    }

    private void trim(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (accept(f, total, count)) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
                count--;
            }
        }
    }
}
