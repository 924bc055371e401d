/*
 * Moves the app's legacy external-storage folders into the scoped-storage locations given by
 * Constant and keeps the outcome as a persisted attempt count in PreferenceUtil.
 * migrateToScopeStorage runs moveDirectory on each folder; moveDirectory tries a whole-directory
 * rename, falls back to renaming entries one by one with recursion into subfolders, and records
 * each directory in a MoveResult. Any result with an error counts as a failed attempt, while
 * success stores Integer.MAX_VALUE. That count then gates further attempts and, through
 * shouldBlockScopeStorage, whether features are blocked.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import app.permission.PermissionUtil;

public class ScopeStorageUtil {

    public static final String TAG = "ScopeStorageUtil";

    /**
     * 最大尝试次数，尝试3次依然失败，则不再进行迁移操作
     */
    public static final int MAX_MIGRATE_ATTEMPTS = 3;

    /**
     * scope storage 功能是否阻断
     *
     * @param callerActivity 调用方页面
     * @return scope storage功能是否阻断
     */
    public static boolean shouldBlockScopeStorage(@Nullable Activity callerActivity) {
        // Without storage permission nothing can be migrated, so the feature is not blocked.
        if (!PermissionUtil.hasStoragePermission(HiApplication.context)) {
            return false;
        }
        // Blocks only while the count is 0, before any attempt is recorded; after failed attempts
        // (1 to 3) or success (MAX_VALUE) the feature is allowed.
        boolean block = PreferenceUtil.getScopeStorageMigrateCount() == 0;
        if (block && Utils.isActivityAlive(callerActivity)) {
            Utils.showToastResDefault(R.string.scope_storage_block_feature);
        }
        return block;
    }

    public static void migrateToScopeStorage(Context context) {
        // Stops after three failed attempts and also after success, since MAX_VALUE is above the
        // limit too.
        if (hasExceededMigrateLimit()) {
            return;
        }
        if (!PermissionUtil.hasStoragePermission(context)) {
            return;
        }
        long begin = System.currentTimeMillis();
        List<MoveResult> moveResults = new ArrayList<>();
        // 迁移 BaiduHi/BaiduHi 目录，必须第一行
        String oldVoiceDirStr = Environment.getExternalStorageDirectory().getPath() + "/BaiduHi/BaiduHi";
        File oldVoiceDir = new File(oldVoiceDirStr);
        File newVoiceDir = new File(Constant.SCOPE_VOICE_DIR);
        moveDirectory(oldVoiceDir, newVoiceDir, moveResults);

        // 迁移 BaiduHi 目录
        String oldFileDirStr = Environment.getExternalStorageDirectory().getPath() + "/BaiduHi";
        File oldFileDir = new File(oldFileDirStr);
        File newFileDir = new File(Constant.SCOPE_FILE_DIR);
        moveDirectory(oldFileDir, newFileDir, moveResults);

        // 出现异常后，本次迁移直接置为失败
        for (MoveResult moveResult : moveResults) {
            if (moveResult.hasError()) {
                incrementMigrateCount();
                LogUtil.e(TAG, "Failed to migrate to scope storage. " + moveResults);
                return;
            }
        }
        // Also reached when neither legacy folder exists, since moveResults is then empty.
        markMigrationFinished();
        long cost = System.currentTimeMillis() - begin;
        LogUtil.w(TAG, "Migrate to scope storage finish, cost " + cost);
    }

    /**
     * 整个目录是否可以重名，如果整个目录重命名失败，则一个文件一个文件重命名
     *
     * {@link File#renameTo}
     */
    public static void moveDirectory(File srcDir, File destDir, List<MoveResult> moveResults) {
        // A missing source adds no result, so it is treated as success by the caller.
        if (!srcDir.exists()) {
            return;
        }
        final MoveResult moveResult = new MoveResult(String.valueOf(srcDir), String.valueOf(destDir));
        try {
            // One rename moves everything at once when it succeeds; otherwise the destination is
            // created and entries are moved individually.
            if (srcDir.renameTo(destDir)) {
                moveResults.add(moveResult.setMoveType(MoveResult.MOVE_WHOLE_DIR));
            } else {
                File[] files = srcDir.listFiles();
                if (files == null || files.length == 0) {
                    moveResults.add(moveResult.setMoveType(MoveResult.MOVE_WHOLE_DIR_EMPTY));
                    return;
                }
                // fileCount counts direct entries, subfolders included, and this record is added
                // before the loop so an error set on it later still reaches the caller's list.
                moveResults.add(moveResult.setMoveType(MoveResult.MOVE_FILE_BY_FILE).setFileCount(files.length));
                destDir.mkdirs();
                for (File file : files) {
                    // 子目录递归迁移
                    if (file.isDirectory()) {
                        File childDestDir = new File(destDir, file.getName());
                        // Each subfolder adds its own MoveResult to the shared list; its errors
                        // are not copied into this one.
                        moveDirectory(file, childDestDir, moveResults);
                    } else {
                        moveFile(file, destDir, moveResult);
                    }
                }
            }
        } catch (Exception e) {
            moveResult.setError(e.toString());
        } finally {
            /**
             * 清除源目录中的空文件夹
             */
            if (srcDir.exists()) {
                File[] files = srcDir.listFiles();
                if (files != null && files.length == 0) {
                    try {
                        FileUtils.deleteDirectory(srcDir);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "delete empty directory failed.", e);
                    }
                }
            }
        }
    }

    /**
     * 移动文件
     *
     * @param srcFile 当前源文件
     * @param destDir 当前目标目录
     * @param moveResult 迁移结果
     */
    public static void moveFile(File srcFile, File destDir, MoveResult moveResult) {
        try {
            File destFile = new File(destDir, srcFile.getName());
            // A failed rename only raises the count and leaves the file where it was; the file
            // keeps its name in the destination directory.
            if (!srcFile.renameTo(destFile)) {
                moveResult.incrementFailedCount();
            }
        } catch (Exception e) {
            moveResult.setError(e.toString());
        }
    }

    /**
     * 是否已超过最大迁移次数
     *
     * @return 已超过最大迁移次数
     */
    public static boolean hasExceededMigrateLimit() {
        return PreferenceUtil.getScopeStorageMigrateCount() >= MAX_MIGRATE_ATTEMPTS;
    }

    /**
     * 记录重置迁移次数。除了单元测试,其他地方不要调用。
     */
    @VisibleForTesting
    public static void resetMigrateCount() {
        PreferenceUtil.setScopeStorageMigrateCount(0);
    }

    /**
     * 增加迁移次数
     */
    public static void incrementMigrateCount() {
        // Each failed attempt adds one, so three failures reach MAX_MIGRATE_ATTEMPTS and stop
        // further migration.
        PreferenceUtil.setScopeStorageMigrateCount(PreferenceUtil.getScopeStorageMigrateCount() + 1);
    }

    /**
     * 标记迁移已结束
     *
     */
    public static void markMigrationFinished() {
        // MAX_VALUE is non-zero and above the limit, so migration stops and
        // shouldBlockScopeStorage no longer blocks.
        PreferenceUtil.setScopeStorageMigrateCount(Integer.MAX_VALUE);
    }

    /**
     * Description: 迁移结果信息
     */
    public static class MoveResult {
        /**
         * 整个目录重命名
         */
        public static final String MOVE_WHOLE_DIR = "WHOLE_DIR";
        /**
         * 一个文件一个文件重命名
         */
        public static final String MOVE_FILE_BY_FILE = "FILE_BY_FILE";
        /**
         * 目录为空
         */
        public static final String MOVE_WHOLE_DIR_EMPTY = "WHOLE_DIR_EMPTY";
        /**
         * 目录下直接包含的文件数量
         */
        public int fileCount;
        /**
         * 重命名失败文件数量
         */
        public int failedFileCount;
        /**
         * 源目录
         */
        public final String srcDir;
        /**
         * 目标目录
         */
        public final String destDir;
        /**
         * 重命名方式
         */
        public String moveType;
        /**
         * 错误信息
         */
        public String errorMessage;

        /**
         * 必须传源目录和目标目录
         *
         * @param srcDir 源目录文件路径
         * @param destDir 目标目录文件路径
         */
        public MoveResult(String srcDir, String destDir) {
            this.srcDir = srcDir;
            this.destDir = destDir;
        }

        /**
         * 是否有错误
         *
         * @return 是否有错误
         */
        public boolean hasError() {
            // Only a non-empty message marks failure; null or an empty string counts as no error.
            return !TextUtils.isEmpty(this.errorMessage);
        }

        /**
         * 自增重命名失败文件数量
         *
         */
        public void incrementFailedCount() {
            this.failedFileCount++;
        }

        /**
         * 设置出现的错误
         *
         * @param errorMessage 错误信息
         */
        public void setError(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        /**
         * 设置文件数目,返回当前MoveResult，方便链式调用
         *
         * @param fileCount 重命名文件数量
         * @return 返回当前MoveResult
         */
        public MoveResult setFileCount(int fileCount) {
            this.fileCount = fileCount;
            return this;
        }

        /**
         * 设置重命名方式,返回当前MoveResult，方便链式调用
         *
         * @param moveType 重命名方式
         * @return 返回当前MoveResult
         */
        public MoveResult setMoveType(String moveType) {
            this.moveType = moveType;
            return this;
        }

        @NonNull
        @Override
        public String toString() {
            // Used in the failure log, which prints the whole list of results.
            return "MoveResult{" +
                    "srcDir='" + srcDir + '\'' +
                    ", destDir='" + destDir + '\'' +
                    ", moveType=" + moveType +
                    ", fileCount=" + fileCount +
                    ", failedFileCount=" + failedFileCount +
                    ", errorStr=" + errorMessage +
                    '}';
        }
    }

}
