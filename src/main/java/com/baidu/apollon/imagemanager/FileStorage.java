/*
 * Keeps downloaded data as files in one cache directory and tracks how much of a 50 MB budget is
 * still free. Each URL maps to a file name, and `getFromFileCache` returns that file whether or
 * not it exists. `addToFileCache` writes the bytes and updates the free-space count by the change
 * in file size. When the count goes negative, it asks the supplied clean strategy which files to
 * delete and adds their sizes back.
 */
package com.baidu.apollon.imagemanager;

import android.content.Context;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.FileCopyUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

class FileStorage {

    private static final long CAPACITY = 50 * 1024 * 1024; // 50M
    private final IFileStorageCleanStrategy mCleanStrategy;
    private final String mSuffix;
    private File mCacheDir;
    /**
     * Free bytes left under `CAPACITY`. It starts negative to mean "not measured yet", so the
     * first add measures the folder.
     */
    private long mCurrentCapacity = Long.MIN_VALUE;

    public FileStorage(Context context, String directory, IFileStorageCleanStrategy strategy) {
        this(context, directory, "", strategy);
    }

    /**
     * Uses the app's external files directory when external storage is writeable and that
     * directory is available, and the internal cache directory otherwise.
     */
    private FileStorage(Context context, String directory, String suffix, IFileStorageCleanStrategy strategy) {
        mSuffix = suffix;
        if (CheckUtils.isExternalStorageWriteable(context)) {
            File appCacheDir = context.getExternalFilesDir(null);

            if (appCacheDir != null) {
                mCacheDir = new File(appCacheDir, directory);
            } else {
                mCacheDir = new File(context.getCacheDir(), directory);
            }
        } else {
            mCacheDir = new File(context.getCacheDir(), directory);
        }
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        mCleanStrategy = strategy;
    }

    /**
     * New free space = old free space + old file length − new file length. For example, 1000 free
     * with a 200-byte file replaced by 500 bytes leaves 700. A negative result triggers the clean
     * strategy.
     */
    public void addToFileCache(String url, byte[] data) {
        File tmpFile = getFromFileCache(url);
        ensureCacheDirExists(tmpFile.getParentFile());
        checkCurrentCapacity();
        long oldLength = tmpFile.length();

        saveToFile(data, tmpFile);

        long curCapacity = mCurrentCapacity + oldLength;
        // The file is looked up again after writing, so a failed write, which deletes the file,
        // counts as zero length.
        curCapacity = curCapacity - getFromFileCache(url).length();

        if (curCapacity < 0 && mCleanStrategy != null) {
            List<File> toDeleteList = mCleanStrategy.getDeleteList(mCacheDir);
            if (toDeleteList != null) {
                for (File file : toDeleteList) {
                    curCapacity += file.length();
                    file.delete();
                }
            }
        }
        // If no strategy is set, or it frees too little, the stored value stays negative and the
        // next add re-measures the folder.
        mCurrentCapacity = curCapacity;
    }

    public void clearCache() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Always returns a `File`, even when nothing is cached yet. An existing file gets its
     * last-modified time set to now, so every lookup refreshes it.
     */
    public File getFromFileCache(String url) {
        String fileName = urlToFileName(url);
        File f = new File(mCacheDir, fileName);
        if (f.exists()) {
            f.setLastModified(System.currentTimeMillis());
        }
        return f;
    }

    private void checkCurrentCapacity() {
        if (mCurrentCapacity < 0) {
            mCurrentCapacity = CAPACITY - getCurrentFolderSize();
        }
    }

    /**
     * Static and synchronized, so all instances share one lock. If the parent path exists as a
     * plain file, that file is deleted and replaced by a directory.
     */
    private synchronized static void ensureCacheDirExists(File tmpFile) {
        if (tmpFile == null) {
            return;
        }
        if (!tmpFile.isDirectory()) {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            tmpFile.mkdirs();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds up the lengths of the direct children only; subdirectories are not walked.
     */
    private long getCurrentFolderSize() {
        long curSize = 0;
        File[] files = mCacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                curSize += file.length();
            }
        }
        return curSize;
    }

    /**
     * Write errors are only printed and the partial file is deleted, so the caller goes on to
     * account for a zero file length.
     */
    private static void saveToFile(byte[] data, File f) {
        try {
            FileCopyUtils.copy(data, f);
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
        }
    }

    /**
     * The name is the URL's `hashCode` plus the suffix, and the suffix is empty when the public
     * constructor is used.
     */
    private String urlToFileName(String url) {
        return String.valueOf(url.hashCode()) + mSuffix;
    }

    /**
     * Given the cache directory, returns the files to delete; a null list deletes nothing.
     */
    public interface IFileStorageCleanStrategy {

        List<File> getDeleteList(File parent);
    }
}
