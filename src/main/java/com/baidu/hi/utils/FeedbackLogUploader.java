/*
 * Deletes, zips and uploads local log and feedback-audio files to a log upload path on the server
 * from ServerUrls. The delete helpers prune and tidy directories before and after an upload.
 * uploadLogFile zips the given file, posts the zip with JSON parameters and deletes both zip and
 * source on success. uploadLogFileAsync runs that on TransactionThreadPool with one retry, and
 * uploadFeedbackAudio chains pruning, the emptiness check and the async upload for a per-user
 * directory. uploadFlutterFeedbackAudio posts an existing file as it is, without zipping.
 */
package com.baidu.hi.utils;

import androidx.annotation.NonNull;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;
import com.baidu.hi.plugin.logcenter.transaction.TransactionThreadPool;
import com.baidu.hi.plugin.logcenter.utils.FileUtil;
import com.baidu.hi.plugin.logcenter.utils.HttpUtil;
import com.baidu.hi.plugin.logcenter.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向日志服务器上传文件的工具类
 */

public class FeedbackLogUploader {

    public static final String voipUploadTag = "VoipUploadUtil";

    /**
     * 上传回调
     */
    public interface UploadCallback {
        void onSuccess();
        void onFailure(String msg);
    }

    /**
     * Deletes a directory's tree depth-first, because File.delete only removes empty directories.
     * With deleteSelf false the top directory is kept but every child is still removed. A plain
     * file is deleted whatever deleteSelf says. A null or missing path returns at once, and
     * failures are logged rather than thrown.
     */
    public static void deleteRecursively(File file, boolean deleteSelf) {
        try {
            if (file == null || !file.exists()) return;
            if (file.isFile()) {
                if (!file.delete()) {
                    LogUtil.e(voipUploadTag, "delete file failed:" + file.getName());
                }
                return;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File inner : children) {
                    deleteRecursively(inner, true);
                }
            }
            if (deleteSelf && !file.delete()) {
                LogUtil.e(voipUploadTag, "delete file failed:" + file.getName());
            }
        } catch (Exception e) {
            LogUtil.d(voipUploadTag, e.toString());
        }
    }

    /**
     * 删除文件或文件夹，可选择异步执行
     * @param file 待删除路径
     * @param delSelf 是否删除自身
     * @param async 是否在线程池中异步删除
     */
    public static void deleteFileAsync(final File file, final boolean delSelf, final boolean async) {
        // With async false the delete finishes before this returns; with true the caller returns
        // at once and the tree is removed later on a pool thread.
        if (!async) {
            deleteRecursively(file, delSelf);
        } else {
            TransactionThreadPool.execute(new Runnable() {
                public void run() {
                    deleteRecursively(file, delSelf);
                }
            });
        }
    }

    /**
     * 删除指定文件
     * @param parentPath 根路径
     * @param deleteFilePrefixList 文件名中包含其中任一关键字的文件将被删除
     */
    public static void deleteMatchingFiles(File parentPath, List<String> deleteFilePrefixList) {
        try {
            // Only direct children are checked, by substring match anywhere in the name, and
            // File.delete fails quietly on non-empty child directories. With the list ["tmp"],
            // a.tmp and tmp_1 are deleted but b.log is not.
            if (parentPath == null || deleteFilePrefixList == null || !parentPath.exists() ||
                    parentPath.listFiles().length <= 0) {
                return;
            }
            File[] children = parentPath.listFiles();
            for (File inner : children) {
                for (String preFix : deleteFilePrefixList) {
                    if (inner.getName().contains(preFix)) {
                        inner.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.voipError(voipUploadTag, e.toString());
        }
    }

    /**
     * 文件夹是否存在且非空，空文件夹会被删除
     * @param path 文件夹路径
     * @return true:存在且非空; false：不存在或为空
     */
    public static boolean hasFilesAndCleanEmpty(String path) {
        // result is taken before the cleanup, so an existing empty directory is deleted and
        // reported as false; a missing path is also false.
        File file = new File(path);
        boolean result = file.exists() && file.listFiles().length > 0;
        if (file.exists() && file.listFiles().length == 0) {
            deleteRecursively(file, true);
        }
        return result;
    }

    /**
     * Returns at once; the upload and the callback both run on a TransactionThreadPool thread, not
     * on the caller's.
     */
    public static void uploadFlutterFeedbackAudioAsync(final String data, final String path, @NonNull final UploadCallback callback) {
        TransactionThreadPool.execute(() -> {
            uploadFlutterFeedbackAudio(path, callback, data);
        });
    }

    /**
     * An exception, such as data that is not valid JSON, is logged and reported through
     * onFailure.
     */
    public static void uploadFlutterFeedbackAudio(final String path, final UploadCallback callback, final String data) {
        try {
            LogUtil.voipWarning(voipUploadTag, "Start upload flutter feedback audio file");
            File uploadFile =  new File(path);
            if (!uploadFile.exists()) {
                callback.onFailure("file not exist");
                return;
            }

            // data must hold a JSON object. logname and file_ext are added or overwritten, and '&'
            // is appended to the serialized object to form the post body. With data {"uid":"7"}
            // and file fb.zip, the body is an object with uid, logname "fb.zip" and file_ext
            // "zip", followed by '&'.
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("logname", uploadFile.getName());
            jsonObject.put("file_ext", "zip");
            String postParams = jsonObject + "&";

            final String textUrl = "himonitor/index.php/upload/log";
            final StringBuilder baseUrl = new StringBuilder();
            baseUrl.append(app.dns.ServerUrls.getInstance().expressionMarketUrl)
                    .append(textUrl);

            String[] results = HttpUtil.getPostResponse(baseUrl.toString(), uploadFile,
                    60000, postParams);
            LogUtil.voipWarning(voipUploadTag, "Post Response Code: " + (results[0] != null ? results[0] : ""));
            LogUtil.voipWarning(voipUploadTag, "Post Response Content: " + (results[1] != null ? results[1] : ""));
            // Only the exact string "200" counts as success; any other code, including null, goes
            // to onFailure with the code and body concatenated.
            if (!"200".equals(results[0])) {
                //上传失败
                callback.onFailure(results[0] + results[1]);
            } else {
                callback.onSuccess();
            }
        } catch (Exception e) {
            LogUtil.voipError(voipUploadTag, "updateFlutterCyleZaFile error", e);
            callback.onFailure(e.toString());
        }
    }


    /**
     * 执行文件上传
     * @param uploadFile 待上传的文件
     * @param keepSource 未使用，上传成功后源文件总会被删除
     * @return true:上传成功或文件为空; false：文件不存在或上传失败
     */
    public static boolean uploadLogFile(File uploadFile, String data, boolean keepSource, UploadCallback callback) {
        final String textUrl = "himonitor/index.php/upload/log";
        final StringBuilder baseUrl = new StringBuilder();
        baseUrl.append(app.dns.ServerUrls.getInstance().expressionMarketUrl)
                .append(textUrl);
        // A null or missing file returns false without calling the callback. An existing but empty
        // file returns true, also without the callback, and is neither uploaded nor deleted.
        if (uploadFile == null || !uploadFile.exists()) return false;
        if (uploadFile.length() <= 0) return true;

        String postParams;
        // 在参数末尾拼接"&"分隔符
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("logname", uploadFile.getName());
            jsonObject.put("file_ext", "zip");
            StringBuilder str = new StringBuilder();
            str.append(jsonObject.toString()).append("&");
            postParams = str.toString();
            DebugLogUtil.i("Request Params: " + postParams);
        } catch (JSONException e) {
            DebugLogUtil.e("Request Params error", e);
            // Invalid JSON in data returns false here, again without the callback.
            return false;
        }

        //压缩待上传文件
        File zip = new File(uploadFile.getAbsoluteFile() + ".zip");
        try {
            // The zip is written next to the source, at the source's absolute path plus ".zip"; an
            // IOException returns false with no callback.
            ZipUtil.zipFile(uploadFile, zip);
        } catch (IOException e) {
            DebugLogUtil.e("Zip failed Exception.", e);
            return false;
        }

        //压缩成功后才上传
        if (zip.exists() && zip.length() > 0) {
            DebugLogUtil.i("Zip file " + zip.getAbsolutePath() + " success, then continue try to upload it ..." + zip.length());
        } else {
            if (callback != null) {
                callback.onFailure("压缩失败");
            }
            boolean deleteZip = FileUtil.deleteFile(zip);
            if (deleteZip) {
                DebugLogUtil.i("Can not find zip file for uploading and so delete it.");
            } else {
                DebugLogUtil.e("Can not find zip file for uploading and then delete it failed.");
            }
            return false;
        }
        String[] results = HttpUtil.getPostResponse(baseUrl.toString(), zip, 60000, postParams);
        DebugLogUtil.i("Post Response Code: " + (results[0] != null ? results[0] : ""));
        DebugLogUtil.i("Post Response Content: " + (results[1] != null ? results[1] : ""));
        // When the upload fails, the zip and the source stay on disk.
        if (!"200".equals(results[0])) {
            //上传失败
            if (callback != null) {
                callback.onFailure(results[0] + results[1]);
            }
            return false;
        }
        // onSuccess runs before the zip and the source are deleted.
        if (callback != null) {
            callback.onSuccess();
        }
        boolean deleteZip = FileUtil.deleteFile(zip);
        if (deleteZip) {
            DebugLogUtil.i("Delete zip file.");
        } else {
            DebugLogUtil.e("Delete zip file failed.");
        }
        //删除原文件
        deleteRecursively(uploadFile, true);
        return true;
    }

    /**
     * http.post文件方式文件上传，失败时重试一次
     * @param uploadFile 待上传的文件
     * @param data 上报附加参数
     * @param keepSource 透传给uploadLogFile
     */
    public static void uploadLogFileAsync(File uploadFile, String data, boolean keepSource, UploadCallback callback) {
        TransactionThreadPool.execute(new Runnable() {
            public void run() {
                // The second full attempt runs whenever the first returns false, including early
                // returns that never reached the network. The callback can therefore get onFailure
                // twice, or onFailure followed by onSuccess.
                if (uploadLogFile(uploadFile, data, keepSource, callback)) {
                    return;
                }
                uploadLogFile(uploadFile, data, keepSource, callback);
            }
        });
    }

    /**
     * 上传反馈的语音错误文件
     * @param path 路径
     * @param userId 拼接在路径后的目录标识
     * @param param 请求参数
     * @param deleteFilePrefixList 上传前要删除的文件名关键字list
     */
    public static void uploadFeedbackAudio(final String path, final long userId, final String param, final List<String> deleteFilePrefixList) {
        TransactionThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The directory is path with userId appended as text and no separator added: path
                // /d/ and userId 42 give /d/42.
                File needToUpload = new File(path + userId);
                // Matching files are removed before the emptiness check, so a directory that held
                // only such files is deleted and nothing is uploaded.
                deleteMatchingFiles(needToUpload, deleteFilePrefixList);
                if (hasFilesAndCleanEmpty(path + userId)) {
                    LogUtil.voipWarning(voipUploadTag, "Start upload feedback audio file");
                    uploadLogFileAsync(needToUpload, param, false, new UploadCallback() {
                        // Counts onFailure calls for this one upload; a new callback is created on
                        // each run, so the count starts at zero.
                        private int failures;

                        @Override
                        public void onSuccess() {
                            LogUtil.voipWarning(voipUploadTag, "feedback audio file upload success!");
                            // Success clears everything under path but keeps path itself; failure
                            // does so only once the retry has also failed.
                            deleteRecursively(new File(path), false);
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtil.voipWarning(voipUploadTag, "feedback audio file upload failure!" + msg);
                            // Cleanup waits for the second failure, matching the single retry in
                            // uploadLogFileAsync. An attempt that returned false without calling
                            // onFailure is not counted.
                            if (++failures >= 2) {
                                deleteRecursively(new File(path), false);
                            }
                        }
                    });
                }
            }
        });
    }


}
