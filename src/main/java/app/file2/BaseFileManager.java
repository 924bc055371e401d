/*
 * Wraps FileCopyUtil copy, unzip, move, delete and path resolution in static methods that report
 * each result to an optional FileCallback: onSuccess with the target path, or onFailure with a
 * FileStatus and a short message. The instance methods ending in Async run those same static
 * methods on TaskExecutor. copyAssetToFile works on its own: it streams an app asset into a folder
 * and returns a boolean instead of using a callback.
 */
package app.file2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Declares no abstract methods; subclasses inherit the async helpers as they stand.
 */
public abstract class BaseFileManager {

    public static final String TAG = "HiFileManager";

    /**
     * 拷贝文件，从sourceFilePath拷贝到targetFilePath。
     * @param sourceFilePath 源文件路径
     * @param targetFilePath 目标文件路径
     */
    public static void copyFile(String sourceFilePath, String targetFilePath, boolean force, FileCallback callback) {
        // The copy runs even with a null callback; the callback only receives the outcome, and
        // success reports the target path as it was passed in.
        FileStatus status = FileCopyUtil.copy(sourceFilePath, targetFilePath, force);
        if (callback == null) {
            return;
        }
        if (status == FileStatus.SUCCESS) {
            callback.onSuccess(targetFilePath);
        } else {
            callback.onFailure(status, "copy fail");
        }
    }

    /**
     * Same flow as copyFile, including the "copy fail" message on failure.
     */
    public static void copyFileWithStatus(String assetPath, String filePath, boolean force, FileCallback callback) {
        FileStatus status = FileCopyUtil.copy(assetPath, filePath, force);
        if (callback == null) {
            return;
        }
        if (status == FileStatus.SUCCESS) {
            callback.onSuccess(filePath);
        } else {
            callback.onFailure(status, "copy fail");
        }
    }

    /**
     * 解压文件到目标目录.
     * @param sourceZipFilePath 需要解压的源文件
     * @param targetDirPath 解压到目标路径
     */
    public static void decompressFile(String sourceZipFilePath, String targetDirPath, boolean force, FileCallback callback) {
        FileStatus status = FileCopyUtil.unzip(sourceZipFilePath, targetDirPath, force);
        if (callback == null) {
            return;
        }
        if (status == FileStatus.SUCCESS) {
            callback.onSuccess(targetDirPath);
        } else {
            callback.onFailure(status, "decompress fail");
        }
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath, FileCallback callback) {
        // FileCopyUtil.delete returns only a boolean, so every failure is reported as
        // FileStatus.FAIL.
        boolean success = FileCopyUtil.delete(filePath);
        if (success) {
            if (callback != null) {
                callback.onSuccess(filePath);
            }
        } else {
            if (callback != null) {
                FileStatus status = FileStatus.FAIL;
                callback.onFailure(status, "delete fail");
            }
        }
    }

    /**
     * 删除目录
     * @param directoryPath 目录路径
     */
    public static void deleteDirectory(String directoryPath, FileCallback callback) {
        // Same reporting as deleteFile, but through FileCopyUtil.deleteDir.
        boolean success = FileCopyUtil.deleteDir(directoryPath);
        if (success) {
            if (callback != null) {
                callback.onSuccess(directoryPath);
            }
        } else {
            if (callback != null) {
                FileStatus status = FileStatus.FAIL;
                callback.onFailure(status, "delete fail");
            }
        }
    }

    /**
     * 获取文件所在的路径
     * @param path 文件或者目录的路径
     */
    public static void getFilePath(String path, FileCallback callback) {
        // Never reports failure: whatever resolvePath returns goes to onSuccess.
        String filePath = FileCopyUtil.resolvePath(path);
        if (callback != null) {
            callback.onSuccess(filePath);
        }
    }

    /**
     * 移动文件，将源文件移动到目标目录
     * @param sourceFile 源文件路径
     * @param targetDirPath 目标目录
     */
    public static void moveFile(String sourceFile, String targetDirPath, boolean force, FileCallback callback) {
        // Success reports the target directory rather than the moved file's new path, and failure
        // reuses the "copy fail" message.
        FileStatus status = FileCopyUtil.move(sourceFile, targetDirPath, force);
        if (callback == null) {
            return;
        }
        if (status == FileStatus.SUCCESS) {
            callback.onSuccess(targetDirPath);
        } else {
            callback.onFailure(status, "copy fail");
        }

    }

    /**
     * 拷贝目录
     * @param sourceDir 源目录
     * @param targetDirPath 目标目录路径
     */
    public static void copyDirectory(String sourceDir, String targetDirPath, boolean force,
                                      FileCallback callback) {
        FileStatus status = FileCopyUtil.copyDir(sourceDir, targetDirPath, force);
        if (callback == null) {
            return;
        }
        if (status == FileStatus.SUCCESS) {
            callback.onSuccess(targetDirPath);
        } else {
            callback.onFailure(status, "copy fail");
        }
    }

    /**
     * 拷贝Assets文件
     * @param fileName 文件名
     * @param destFolder 拷贝到的目标文件夹
     */
    public boolean copyAssetToFile(String fileName, String destFolder) {
        // Declared outside the try so the finally block can close whichever stream was opened.
        InputStream is = null;
        OutputStream os = null;

        try {
            //先确保文件夹存在 不存在就创建
            File dir = new File(destFolder);
            // A failed mkdirs is only logged; opening the output stream below then throws, and the
            // method returns false.
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    LogUtil.e("", "mkdir failed:" + dir.getName());
                }
            }

            File destFile = new File(destFolder, fileName);
            // A failed delete is only logged; FileOutputStream opens in overwrite mode, so the old
            // content is truncated anyway.
            if (destFile.exists()) {
                boolean delete = destFile.delete();
                if (!delete) {
                    LogUtil.e("", "delete file failed:" + destFile.getName());
                }
            }
            //开始拷贝-----------------------
            os = new FileOutputStream(destFile);
            is = HiApplication.context.getAssets().open(fileName);
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            int length = is.read(buffer);
            while (length > 0) {
                os.write(buffer, 0, length);
                length = is.read(buffer);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        // Reached only after an exception, since the success path returns true inside the try.
        return false;
    }

    /**
     * Each async method queues its static counterpart on TaskExecutor and returns at once; the
     * result arrives only through the callback, on the executor thread.
     */
    public void copyFileAsync(String sourceFilePath, String targetFilePath, boolean force, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> copyFile(sourceFilePath, targetFilePath, force, callback));
    }

    public void copyFileWithStatusAsync(String assetPath, String filePath, boolean force, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> copyFileWithStatus(assetPath, filePath, force, callback));
    }

    public void decompressFileAsync(String sourceZipFilePath, String targetDirPath, boolean force, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> decompressFile(sourceZipFilePath, targetDirPath, force, callback));
    }

    public void deleteFileAsync(String filePath, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> deleteFile(filePath, callback));

    }

    public void deleteDirectoryAsync(String directoryPath, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> deleteDirectory(directoryPath, callback));
    }

    public void getFilePathAsync(String path, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> getFilePath(path, callback));
    }

    public void moveFileAsync(String sourceFile, String targetDirPath, boolean force, FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> moveFile(sourceFile, targetDirPath, force, callback));
    }

    public void copyDirectoryAsync(String sourceDir, String targetDirPath, boolean force,
                                      FileCallback callback) {
        TaskExecutor.getInstance().execute(() -> copyDirectory(sourceDir, targetDirPath, force, callback));
    }
}
