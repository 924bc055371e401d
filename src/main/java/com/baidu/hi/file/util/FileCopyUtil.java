/*
 * Wraps java.io.File calls so that failure comes back through the return value: FAIL or false for
 * empty paths, missing sources and IOExceptions. copy and moveFile write through copyStream, which
 * creates a missing parent directory and streams with pipe; copyAssetFile also uses pipe, while
 * unzip has its own read loop. move builds a target path and hands it to moveFile; copyDir and
 * deleteDir recurse over listFiles. Free-space queries go through StatFs and give 0 when it
 * rejects the path.
 */
package com.baidu.hi.file.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.hi.file.config.FileStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Local file operations: copy, move, rename, unzip and delete, plus free-space queries. Where a
 * call takes force, an existing target is replaced when force is true and kept (counting as
 * success) when it is false.
 */
public final class FileCopyUtil {

    /**
     * Chunk size of pipe and unzip: a 20000-byte file is read in pieces of at most 8192 bytes,
     * such as 8192, 8192 and 3616.
     */
    private static final int BUFFER_SIZE = 8192;

    private FileCopyUtil() {
    }

    /**
     * False for a null or empty path without touching the file system; exists() is also true for
     * directories.
     */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Gives 0 for an empty path, a directory or a missing file, so 0 does not tell an empty file
     * from none.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    /**
     * 文件所在的目录：a directory is its own, a file gives its parent.
     */
    public static String resolvePath(String path) {
        // Null or empty comes back as given, not as the working directory.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(path);
        // A path that does not exist yet is treated as a file, so "/x/newdir" gives "/x".
        if (file.isDirectory()) {
            return file.getAbsolutePath();
        }
        // getAbsoluteFile first, so a bare name like "a.txt" still gets the working directory as
        // parent; the parent is null only for a filesystem root.
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? file.getAbsolutePath() : parent.getAbsolutePath();
    }

    public static FileStatus copy(String sourcePath, String targetPath, boolean force) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return FileStatus.FAIL;
        }
        File source = new File(sourcePath);
        File target = new File(targetPath);
        // A directory or missing source fails here; directories go through copyDir.
        if (!source.isFile()) {
            return FileStatus.FAIL;
        }
        // With force false an existing target counts as success without comparing contents, so a
        // differing file stays as it is.
        if (target.exists() && !force) {
            return FileStatus.SUCCESS;
        }
        // copyStream creates the parent directory and truncates an existing target before writing.
        return copyStream(source, target) ? FileStatus.SUCCESS : FileStatus.FAIL;
    }

    public static boolean copyFile(String sourcePath, String targetPath, boolean force) {
        // True for SUCCESS, which includes the case where an existing target was kept.
        return copy(sourcePath, targetPath, force) == FileStatus.SUCCESS;
    }

    /**
     * Copies a file into a directory under fileName, or under its own name when fileName is empty;
     * an existing file of that name is replaced.
     */
    public static FileStatus copyFile(String sourcePath, String targetDir, String fileName) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetDir)) {
            return FileStatus.FAIL;
        }
        // Example: source "/a/b.png" with an empty fileName gives targetDir/b.png.
        String name = TextUtils.isEmpty(fileName) ? new File(sourcePath).getName() : fileName;
        return copy(sourcePath, new File(targetDir, name).getAbsolutePath(), true);
    }

    public static FileStatus copyDir(String sourceDir, String targetDir, boolean force) {
        if (TextUtils.isEmpty(sourceDir) || TextUtils.isEmpty(targetDir)) {
            return FileStatus.FAIL;
        }
        File source = new File(sourceDir);
        if (!source.isDirectory()) {
            return FileStatus.FAIL;
        }
        File target = new File(targetDir);
        // The target directory is made with any missing parents; if that fails nothing is copied.
        if (!target.isDirectory() && !target.mkdirs()) {
            return FileStatus.FAIL;
        }
        // listFiles gives null on an I/O error; that is treated like an empty directory, so the
        // result is SUCCESS.
        File[] children = source.listFiles();
        if (children != null) {
            for (File child : children) {
                File dest = new File(target, child.getName());
                // Subdirectories recurse with the same force flag; files go through copy.
                FileStatus status = child.isDirectory()
                        ? copyDir(child.getAbsolutePath(), dest.getAbsolutePath(), force)
                        : copy(child.getAbsolutePath(), dest.getAbsolutePath(), force);
                // The first failing child stops the walk; children already copied stay in place.
                if (status != FileStatus.SUCCESS) {
                    return status;
                }
            }
        }
        return FileStatus.SUCCESS;
    }

    /**
     * Moves a file into a directory, keeping its name.
     */
    public static FileStatus move(String sourcePath, String targetDir, boolean force) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetDir)) {
            return FileStatus.FAIL;
        }
        File dir = new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return FileStatus.FAIL;
        }
        // The source's own name is kept, so "/a/x.txt" moved to "/b" lands at "/b/x.txt".
        String target = new File(dir, new File(sourcePath).getName()).getAbsolutePath();
        return moveFile(sourcePath, target, force) ? FileStatus.SUCCESS : FileStatus.FAIL;
    }

    /**
     * Moves a file to a new path: a rename where possible, else a copy and delete.
     */
    public static boolean moveFile(String sourcePath, String targetPath, boolean force) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File source = new File(sourcePath);
        File target = new File(targetPath);
        if (!source.isFile()) {
            return false;
        }
        // With force, an existing target is deleted first so rename and copy both start from a
        // free path.
        if (target.exists()) {
            if (!force) {
                return true;
            }
            if (!target.delete()) {
                return false;
            }
        }
        // The mkdirs result is not checked; a failure shows up as renameTo and the copy both
        // failing.
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // renameTo can fail across filesystems, and then the file is copied instead.
        if (source.renameTo(target)) {
            return true;
        }
        // The source is deleted only after a full copy; if that delete fails the result is false
        // though the target exists.
        return copyStream(source, target) && source.delete();
    }

    public static boolean renameFile(String sourcePath, String targetPath, boolean force) {
        return moveFile(sourcePath, targetPath, force);
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only plain files; a directory path gives false and needs deleteDir.
        return file.isFile() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteDir(String dirPath) {
        // Removes the directory itself as well as its contents.
        return deleteDir(dirPath, true);
    }

    /**
     * Deletes what the directory holds, and the directory itself when deleteSelf is true.
     */
    public static boolean deleteDir(String dirPath, boolean deleteSelf) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return false;
        }
        // ok gathers every result with &=, so one failure does not stop the rest and the walk
        // reports false at the end.
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are always removed whole, whatever deleteSelf is.
                    ok &= deleteDir(child.getAbsolutePath(), true);
                } else {
                    ok &= child.delete();
                }
            }
        }
        if (deleteSelf) {
            // Runs after the children, since a non-empty directory cannot be deleted.
            ok &= dir.delete();
        }
        return ok;
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static boolean deleteFileRecursively(File file) {
        // Null or missing counts as failure, not as already deleted.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDir(file.getAbsolutePath(), true);
        }
        return file.delete();
    }

    /**
     * Unpacks a zip into a directory. Entries that would land outside the directory are refused.
     */
    public static FileStatus unzip(String zipPath, String targetDir, boolean force) {
        // A directory passes isFileExist but fails when opened, which the catch turns into FAIL.
        if (!isFileExist(zipPath) || TextUtils.isEmpty(targetDir)) {
            return FileStatus.FAIL;
        }
        File dir = new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return FileStatus.FAIL;
        }
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            // Canonical root with a trailing separator, so "/data/out" does not also match
            // "/data/outside".
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Example: entry "../x.txt" resolves beside the directory, fails this prefix test
                // and ends the whole unzip with FAIL; entries written before it stay.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return FileStatus.FAIL;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Without force an existing file is skipped unread; getNextEntry moves past the
                // rest of the entry.
                if (out.exists() && !force) {
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // -1 marks the end of the current entry, not of the zip, since ZipInputStream
                    // reads one entry at a time.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return FileStatus.SUCCESS;
        } catch (IOException e) {
            return FileStatus.FAIL;
        }
    }

    public static boolean copyAssetFile(Context context, String assetName, String targetPath) {
        if (context == null || TextUtils.isEmpty(assetName) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // Both streams close on success and failure alike; an existing target is overwritten.
        try (InputStream is = context.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(target)) {
            pipe(is, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Free bytes on the external storage when it is mounted, else on the app's data partition.
     */
    public static long getAvailableStorage() {
        // When external storage is not mounted, the data partition is measured instead of
        // reporting 0.
        File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        return availableBytes(path);
    }

    /**
     * Free bytes on the app's data partition.
     */
    public static long getAvailableSpace() {
        return availableBytes(Environment.getDataDirectory());
    }

    /**
     * The key part of a file header: the text up to the first NUL, or null when there is none.
     */
    public static String parseFileHeader(String header) {
        if (header == null) {
            return null;
        }
        // Example: "abc\0\0" gives "abc"; " \0x" trims to empty and gives null.
        int end = header.indexOf('\0');
        String key = (end >= 0 ? header.substring(0, end) : header).trim();
        return key.isEmpty() ? null : key;
    }

    private static long availableBytes(File path) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot read; that maps to 0, as
            // if no space were free.
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    private static boolean copyStream(File source, File target) {
        // The parent is created first so a target in a new directory can be opened.
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(target)) {
            pipe(is, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void pipe(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = is.read(buffer)) != -1) {
            // Writes only len bytes, since the last read can fill part of the buffer.
            os.write(buffer, 0, len);
        }
    }
}
