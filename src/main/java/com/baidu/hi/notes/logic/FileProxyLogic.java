/*
 * Moves note attachments between the device and the file proxy server at ServerUrls.fileProxyUrl.
 * Downloads are built as FileTask objects and handed to HttpFileDownloadLogic.
 * downloadFilesViaProxy reports each step through a FileResultCallback and does not wait.
 * downloadFile, downloadFilesAndWait, downloadFileAndWait and uploadFile hold the calling thread
 * on a CountDownLatch until a terminal callback counts it down. The JSON calls
 * (fetchFileIdsForImages, queryUploadStatus, transferFile) post synchronously and accept a body
 * only when its "code" is 200. On the shared singleton, queuedFiles and downloadTasks link running
 * proxy downloads to cancelDownload.
 */
package com.baidu.hi.notes.logic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.bos.client.FileTransferListener;
import app.bos.client.HttpClient;
import app.group.db.GroupAppFileDao;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.Constant;
import com.baidu.hi.logic.FileTransferManager;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import task.FileTask;
import net.HttpResponse2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FileProxyLogic {
    public static final String LOG_TAG = "FileProxyLogic";

    /**
     * Entities whose proxy download is in flight, keyed by file id. downloadFilesViaProxy adds an
     * entry just before it starts a task, and that task's failure, completion or cancel callback
     * removes it. While an entry exists, a second request for the same id is skipped.
     */
    public final Map<String, NoteFilesEntity> queuedFiles = new HashMap<>();
    /**
     * Running FileTask for each file id, kept in step with queuedFiles so that cancelDownload can
     * find the task and its URL.
     */
    public final Map<String, FileTask> downloadTasks = new HashMap<>();

    public volatile static FileProxyLogic INSTANCE;

    /**
     * Created lazily with double-checked locking; the volatile field stops another thread from
     * seeing a partly built instance.
     */
    public static FileProxyLogic getInstance() {
        if (INSTANCE == null) {
            synchronized (FileProxyLogic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileProxyLogic();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Most image entities that fetchFileIdsForImages sends in one request.
     */
    public static final int MAX_BATCH_SIZE = 5;
    public static final int STATE_WAITING = 1;
    public static final int STATE_SUCCESS = 3;

    /**
     * Starts a proxy download for each entity that is not already queued and not already complete
     * on disk, saved under cacheDir as its file id plus the extension of its file name. cacheDir
     * is joined by plain concatenation, so it must end with a separator: "/c/" and id "f1" give
     * "/c/f1." plus the extension. fileKeyAndToken is appended raw after fid, so it must be empty
     * or start with "&". callback is called for finished and started files alike and must not be
     * null.
     */
    public void downloadFilesViaProxy(String cacheDir,List<NoteFilesEntity> fileEntities,int bizCode,String bizData,String fileKeyAndToken,FileResultCallback callback){
        // Null or empty input sends nothing to the callback.
        if (fileEntities == null || fileEntities.isEmpty()
                ) {
            return;
        }


        for (NoteFilesEntity entity : fileEntities) {
            // An id already in flight gets no callback here; its running task keeps reporting.
            if (queuedFiles.containsKey(entity.getFileId())) {
                LogUtil.d(LOG_TAG, "File:" + entity.getFileId() + " 已经排队");
                continue;
            }
            String localPath = cacheDir + entity.getFileId() + "." + FileUtil2.getFileExtension(entity.getFileName());
            //判断本地如果文件存在,并且文件大小一致,认为文件已经下载成功,不需要下载
            File localFile = new File(localPath);
            // A file whose size exactly matches entity.getSize() counts as finished and is
            // reported as success at once, before this method returns. A file of any other size is
            // not deleted here, and a new task is started for the same path.
            if (localFile.exists()) {
                if (localFile.length() == entity.getSize()) {
                    FileTaskResult result = new FileTaskResult();
                    result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                    result.setLocalPath(localPath);
                    result.setFileId(entity.getFileId());
                    entity.setLocalPath(localPath);
                    result.setStatus(FileTaskResult.STATE_SUCCESS);
                    callback.onResult(result);
                    continue;
                }
            }
            FileTask childFileTask = new FileTask();
            childFileTask.setFilePath(localPath);
            childFileTask.setFileId(entity.getFileId());
           // Only bizData is URL-encoded; the file id and the token suffix go in as they are.
           childFileTask.setUrl(ServerUrls.getInstance().fileProxyUrl
                    + "download?biz_code=" + bizCode + "&biz_data=" + Uri.encode(bizData)
                    + "&fid=" + entity.getFileId()
                    + fileKeyAndToken);
            childFileTask.setFileName(entity.getName());
            childFileTask.setTotalSize(entity.getSize());
            childFileTask.setProgress(0.0F);
            childFileTask.setCategory(0);
            childFileTask.setDownloadedSize(0L);
            childFileTask.setRetryCount(0);
            childFileTask.setAction(0);
            childFileTask.setCommand(1);
            LogUtil.d(LOG_TAG, "---开始在代理文件服务器下载文件---");
            // Both maps are filled before the task starts, so cancelDownload can reach the task
            // and the terminal callbacks find entries to remove.
            queuedFiles.put(entity.getFileId(), entity);
            downloadTasks.put(entity.getFileId(), childFileTask);

            HttpFileDownloadLogic.getInstance().setStartDownloadByUrl(childFileTask, new HttpFileDownloadLogic.DownloadListener() {

                // Each terminal callback clears both maps before notifying, so the same id can be
                // queued again from inside callback.onResult.
                @Override
                public void onFailure3(FileTask task) {
                    FileTaskResult result = new FileTaskResult();
                    result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                    result.setFileId(entity.getFileId());
                    result.setStatus(FileTaskResult.STATE_FAILED);
                    result.setMessage("download failed, status " + task.getStatus());
                    queuedFiles.remove(entity.getFileId());
                    downloadTasks.remove(entity.getFileId());
                    callback.onResult(result);
                }

                @Override
                public void onComplete(FileTask task) {
                    LogUtil.d(LOG_TAG, "downloadFileByFileId onFinish" + task.getStatus());
                    entity.setLocalPath(localPath);
                    FileTaskResult result = new FileTaskResult();
                    result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                    // The result takes the task's file path, while the entity gets the path built
                    // above.
                    result.setLocalPath(task.getFilePath());
                    result.setFileId(entity.getFileId());
                    result.setStatus(FileTaskResult.STATE_SUCCESS);
                    queuedFiles.remove(entity.getFileId());
                    downloadTasks.remove(entity.getFileId());
                    callback.onResult(result);
                }

                // Progress results leave the maps unchanged; size carries the bytes downloaded so
                // far, not the total.
                @Override
                public void onProgress(FileTask task) {
                    FileTaskResult result = new FileTaskResult();
                    result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                    result.setFileId(entity.getFileId());
                    result.setStatus(FileTaskResult.STATE_RUNNING);
                    result.setProgress(task.getProgress());
                    result.setSize(task.getDownloadedSize());
                    callback.onResult(result);
                }

                @Override
                public void onCancel(FileTask task) {
                    FileTaskResult result = new FileTaskResult();
                    result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                    result.setFileId(entity.getFileId());
                    result.setStatus(FileTaskResult.STATE_CANCELED);
                    queuedFiles.remove(entity.getFileId());
                    downloadTasks.remove(entity.getFileId());
                    callback.onResult(result);
                }
            });
        }
    }
    /**
     *
     * @param localPath The local path
     * @param fileId The file id
     * @param size The size of file
     */
    public void downloadFile(String localPath, String fileId, int size, final FileResultCallback fileResultCallback) {
        // Blocking single download under biz_code 1. fileResultCallback receives running, success,
        // failed or canceled results, and the method returns after a terminal one or when the wait
        // is interrupted.
        LogUtil.d(LOG_TAG, "downloadFileByFileId start");
        File outFile = new File(localPath);
        if (outFile.exists()) {
            // A file of the same size is reported as success with no localPath in the result. A
            // file of another size is deleted so the download starts from an empty path; a failed
            // delete is only logged.
            if (outFile.length() == size) {
                FileTaskResult result = new FileTaskResult();
                result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                result.setFileId(fileId);
                result.setStatus(FileTaskResult.STATE_SUCCESS);
                fileResultCallback.onResult(result);
                return;
            } else {
                LogUtil.d(LOG_TAG, "downloadFileByFileId start");
                if (!outFile.delete()) {
                    LogUtil.e(LOG_TAG, "delete file failed");
                }
            }
        }
        // Only failure, completion and cancel count this down; progress never does.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        FileTask childFileTask = new FileTask();
        childFileTask.setFilePath(localPath);
        childFileTask.setFileId(fileId);
        childFileTask.setUrl(ServerUrls.getInstance().fileProxyUrl
                + "download?biz_code=1"
                + "&fid=" + fileId);
        // The task name is always the id plus ".jpg", whatever the content.
        childFileTask.setFileName(fileId + ".jpg");
        childFileTask.setTotalSize(size);
        childFileTask.setProgress(0.0F);
        childFileTask.setCategory(0);
        childFileTask.setDownloadedSize(0L);
        childFileTask.setRetryCount(0);
        childFileTask.setAction(0);
        childFileTask.setCommand(1);
        HttpFileDownloadLogic.getInstance().setStartDownloadByUrl(childFileTask, new HttpFileDownloadLogic.DownloadListener() {

            @Override
            public void onFailure3(FileTask task) {
                FileTaskResult result = new FileTaskResult();
                result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                result.setFileId(fileId);
                result.setStatus(FileTaskResult.STATE_FAILED);
                fileResultCallback.onResult(result);
                countDownLatch.countDown();
            }

            @Override
            public void onComplete(FileTask task) {
                LogUtil.d(LOG_TAG, "downloadFileByFileId onFinish" + task.getStatus());
                FileTaskResult result = new FileTaskResult();
                result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                result.setLocalPath(task.getFilePath());
                result.setFileId(fileId);
                result.setStatus(FileTaskResult.STATE_SUCCESS);
                fileResultCallback.onResult(result);
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(FileTask task) {
                FileTaskResult result = new FileTaskResult();
                result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                result.setFileId(fileId);
                result.setStatus(FileTaskResult.STATE_RUNNING);
                result.setProgress(task.getProgress());
                fileResultCallback.onResult(result);
            }

            @Override
            public void onCancel(FileTask task) {
                FileTaskResult result = new FileTaskResult();
                result.setCategory(FileTaskResult.CATEGORY_REMOTE);
                result.setFileId(fileId);
                result.setStatus(FileTaskResult.STATE_CANCELED);
                fileResultCallback.onResult(result);
                countDownLatch.countDown();
            }
        });
        try {
            // Catching the interrupt clears the thread's interrupt flag, and the method then
            // returns, possibly before any terminal result has reached the callback.
            countDownLatch.await();

        } catch(InterruptedException ee){
            LogUtil.d(LOG_TAG, "Exception:" +ee);
        }
    }

    /**
     * 下载已经获得fid的文件
     */
    public void downloadFilesAndWait(List<NoteFilesEntity> entities) {
        // Downloads the entities one at a time, waiting for each to end before starting the next.
        // It reports no outcome, so callers must check the files themselves.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (NoteFilesEntity entity : entities) {
            // The path is NOTE_FILE_DIR plus the md5 and the extension, so entities with equal md5
            // share one file. The path is set on the entity before any download starts, whatever
            // the outcome.
            String localPath = Constant.NOTE_FILE_DIR + entity.getMd5() + "." + FileUtil2.getFileExtension(entity.getFileName());
            entity.setLocalPath(localPath);

            //判断本地如果文件存在,并且文件大小一致,认为文件已经下载成功,不需要下载

            File localFile = new File(localPath);
            // A file of the same size is skipped; a file of any other size is left in place for
            // the new task at the same path.
            if (localFile.exists()) {
                if (localFile.length() == entity.getSize()) {
                    continue;
                }
            }
            // A fresh latch for each file keeps the loop strictly sequential.
            final CountDownLatch countDownLatch = new CountDownLatch(1);

            FileTask childFileTask = new FileTask();
            childFileTask.setFilePath(localPath);
            childFileTask.setFileId(entity.getFileId());
            childFileTask.setUrl(ServerUrls.getInstance().fileProxyUrl
                    + "download?biz_code=1"
                    + "&fid=" + entity.getFileId());
            childFileTask.setFileName(entity.getName());
            childFileTask.setTotalSize(entity.getSize());
            childFileTask.setProgress(0.0F);
            childFileTask.setCategory(0);
            childFileTask.setDownloadedSize(0L);
            childFileTask.setRetryCount(0);
            childFileTask.setAction(0);
            childFileTask.setCommand(1);
            LogUtil.d(LOG_TAG, "---开始在代理文件服务器下载文件---");
            HttpFileDownloadLogic.getInstance().setStartDownloadByUrl(childFileTask, new HttpFileDownloadLogic.DownloadListener() {
                @Override
                public void onProgress(FileTask task) {
                }

                @Override
                public void onComplete(FileTask task) {
                    LogUtil.d(LOG_TAG, "--onFinish--" + task.getStatus());
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure3(FileTask task) {
                    LogUtil.d(LOG_TAG, "--onFail--" + task.getStatus());
                    countDownLatch.countDown();
                }

                @Override
                public void onCancel(FileTask task) {
                    LogUtil.d(LOG_TAG, "--onCancel--" + task.getStatus());
                    countDownLatch.countDown();
                }
            });
            // On interrupt, the wait for this file is dropped and the loop moves on to the next
            // entity.
            try {
                countDownLatch.await();
            } catch (InterruptedException ee) {
                LogUtil.e(LOG_TAG, "", ee);
            }
        }
    }

    /**
     * 下载已经获得fid的文件
     */
    public void downloadFileAndWait(String localPath, int bizCode, String bizData,String fileId,String fileKeyAndToken) {
        //本地文件已存在时先删除,重新下载

        File localFile = new File(localPath);
        if (localFile.exists()) {
            // A failed delete is only logged, and the download still starts.
            if (!localFile.delete()){
                LogUtil.e(LOG_TAG, "delete file failed");
            }
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        FileTask childFileTask = new FileTask();
        childFileTask.setFilePath(localPath);
        childFileTask.setFileId(fileId);
        // A null bizData becomes the literal "data" before it is encoded.
        if (bizData  == null) {
            bizData  = "data";
        }
        childFileTask.setUrl(ServerUrls.getInstance().fileProxyUrl
                + "download?biz_code=" + bizCode + "&biz_data=" + Uri.encode(bizData)
                + "&fid=" + fileId);
        // No total size is set on this task, unlike the other downloads here.
        childFileTask.setFileName(fileId + ".jpg");
        childFileTask.setProgress(0.0F);
        childFileTask.setCategory(0);
        childFileTask.setDownloadedSize(0L);
        childFileTask.setRetryCount(0);
        childFileTask.setAction(0);
        childFileTask.setCommand(1);
        LogUtil.d(LOG_TAG, "---开始在代理文件服务器下载文件---");
        // The outcome is only logged, so the caller must check the file at localPath after this
        // returns.
        HttpFileDownloadLogic.getInstance().setStartDownloadByUrl(childFileTask, new HttpFileDownloadLogic.DownloadListener() {
            @Override
            public void onProgress(FileTask task) {
            }

            @Override
            public void onComplete(FileTask task) {
                LogUtil.d(LOG_TAG, "--downloadFile--" + task.getStatus());
                countDownLatch.countDown();
            }

            @Override
            public void onFailure3(FileTask task) {
                LogUtil.e(LOG_TAG, "--downloadFile--" + task.getStatus());
                countDownLatch.countDown();
            }

            @Override
            public void onCancel(FileTask task) {
                LogUtil.d(LOG_TAG, "--downloadFile--" + task.getStatus());
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException ee) {
            LogUtil.e(LOG_TAG, "", ee);
        }
    }

    /**
     * 获取图片文件的fid
     */
    public List<String> fetchFileIdsForImages(List<NoteFilesEntity> entities) {
        // entities must not be null; an empty list returns null.
        if (entities.isEmpty()) {
            return null;
        }
        List<NoteFilesEntity> imageFileEntities = new ArrayList<>();
        // Only entities without a file id are sent. Each is changed in place before serialization:
        // its name is copied from fileName and its type is set to IMAGE.
        for (NoteFilesEntity entity : entities) {
            if (TextUtils.isEmpty(entity.getFileId())) {
                entity.setName(entity.getFileName());
                entity.setType("IMAGE");
                imageFileEntities.add(entity);
            }
        }

        if (imageFileEntities.isEmpty()) {
            return null;
        }
        // 按每批最多 MAX_BATCH_SIZE 个文件分批请求 fid
        int batchCount = imageFileEntities.size() / MAX_BATCH_SIZE;
        // Ceiling division: 12 entities give 12 / 5 = 2 with remainder 2, so batchCount becomes 3.
        int lastBatchSize = imageFileEntities.size() % MAX_BATCH_SIZE;
        if (lastBatchSize != 0) {
            batchCount++;
        }
        List<String> fids = new ArrayList<>();
        for (int i = 0;i < batchCount;i++) {
            JSONObject getFileIdJson = new JSONObject();

            // The last batch ends at i * 5 plus the remainder, or plus 5 when the count is an
            // exact multiple. For 12 entities the ranges are 0-5, 5-10 and 10-12; for 10 they are
            // 0-5 and 5-10.
            getFileIdJson.put("files", JSON.toJSON(imageFileEntities.subList(i * MAX_BATCH_SIZE,
                    (i != batchCount - 1) ? i * MAX_BATCH_SIZE + MAX_BATCH_SIZE : i * MAX_BATCH_SIZE + (imageFileEntities.size() % MAX_BATCH_SIZE == 0 ? MAX_BATCH_SIZE : imageFileEntities.size() % MAX_BATCH_SIZE))));
            HttpResponse2 httpResponse = HttpClient.getInstance().postJson(ServerUrls.getInstance().fileProxyUrl + "api/upload/get?biz_code=1",
                    getFileIdJson.toString(), null);
            String json = httpResponse.getBody();
            // An HTTP failure or empty body clears every fid collected so far and stops, so the
            // method returns null rather than a partial list. A 200 response whose code is not
            // 200, or whose fids are missing, is only logged and later batches still run, which
            // leaves fewer ids than images.
            if (!TextUtils.isEmpty(json) && httpResponse.getCode() == 200) {
                JSONObject parsed = JSON.parseObject(json);
                if (parsed != null && parsed.getInteger("code") == 200) {
                    List<String> fidsParsed = JSON.parseArray(parsed.getString("fids"), String.class);
                    if (fidsParsed != null) {
                        fids.addAll(fidsParsed);
                    } else {
                        LogUtil.e(LOG_TAG, "Note::getFileIdsByImgSync：empty fids:" + json);
                    }
                } else {
                    LogUtil.e(LOG_TAG, "Note::getFileIdsByImgSync：invalid json object" + json);
                }
            } else {
                fids.clear();
                LogUtil.e(LOG_TAG, "Note::getFileIdsByImgSync：" + getFileIdJson.toJSONString() + ",response:" + httpResponse.getCode());
                break;
            }
        }
        // Ids come in batch order, each batch in the server's order; an empty list is returned as
        // null.
        return !fids.isEmpty() ? fids : null;
    }

    /**
     * downloadTasks holds only ids started by downloadFilesViaProxy that have not yet ended; any
     * other id does nothing. The entry is not removed here; removal is left to that method's
     * terminal callbacks.
     */
    public void cancelDownload(String fid) {
        FileTask fileTask = downloadTasks.get(fid);
        if (fileTask != null) {
            fileTask.setAction(3);
            HttpClient.getInstance().cancel(fileTask.getUrl());
        }
    }

    /**
     * 查询文件在代理服务器上的上传状态，按文件顺序返回{"fid","status"}的JSON串，status为0表示还未上传；
     * 请求失败时返回null
     */
    public List<String> queryUploadStatus(List<NoteFilesEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return null;
        }
        JSONObject body = new JSONObject();
        // All entities go in one request, without the batching that fetchFileIdsForImages applies.
        body.put("files", JSON.toJSON(entities));
        HttpResponse2 httpResponse = HttpClient.getInstance().postJson(ServerUrls.getInstance().fileProxyUrl + "api/upload/status?biz_code=1",
                body.toString(), null);
        String json = httpResponse.getBody();
        if (TextUtils.isEmpty(json) || httpResponse.getCode() != 200) {
            LogUtil.e(LOG_TAG, "queryUploadStatus fail:" + httpResponse.getCode());
            return null;
        }
        JSONObject parsed = JSON.parseObject(json);
        // A missing code is treated like a non-200 code and gives null.
        if (parsed == null || parsed.getInteger("code") == null || parsed.getInteger("code") != 200) {
            LogUtil.e(LOG_TAG, "queryUploadStatus:" + json);
            return null;
        }
        com.alibaba.fastjson.JSONArray files = parsed.getJSONArray("files");
        List<String> results = new ArrayList<>();
        // A response without files gives an empty list, not null; getString turns each element,
        // object or not, into a string.
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                results.add(files.getString(i));
            }
        }
        return results;
    }

    /**
     * Posts json as given to api/transfer with bizCode and returns the server's fid. It returns
     * null on an HTTP failure, an empty body or a non-200 code, and also when the fid field is
     * missing. json must not be null, since it is logged and sent.
     */
    public String transferFile(Context context,int bizCode,JSONObject json){
        LogUtil.w(LOG_TAG, "FileProxyLogic::transferFile json:" + json );
        HttpResponse2 httpResponse = HttpClient.getInstance().postJson(ServerUrls.getInstance().fileProxyUrl + "api/transfer?biz_code=" + bizCode,
                json.toString(), null);
        String jsonStr = httpResponse.getBody();
        if (!TextUtils.isEmpty(jsonStr) && httpResponse.getCode() == 200) {
            LogUtil.d(LOG_TAG, "transferFile:" + jsonStr);
            JSONObject parsed = JSON.parseObject(jsonStr);
            if (parsed != null && parsed.getInteger("code") == 200) {
                return parsed.getString("fid");
            } else {
                LogUtil.e(LOG_TAG, "transferFile:" + jsonStr);
            }
        } else {
            LogUtil.e(LOG_TAG, "transferFile fail");
        }
        return null;
    }

    /**
     * Uploads the entity's local file to fid fileId under biz_code 1 and blocks until onFinish.
     * callback fires before the method returns, unless the wait is interrupted.
     */
    public void uploadFile(String fileId, final NoteFilesEntity entity, final UploadCallback callback) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        FileTask fileTask = new FileTask();

        fileTask.setFilePath(entity.getLocalPath());
        fileTask.setFileId(fileId);
        fileTask.setUrl(ServerUrls.getInstance().fileProxyUrl + "upload?biz_code=1" + "&fid=" + fileId);
        fileTask.setFileName(entity.getName());
        fileTask.setTotalSize(entity.getSize());
        fileTask.setProgress(0.0F);
        fileTask.setCategory(0);
        fileTask.setDownloadedSize(0L);
        fileTask.setRetryCount(0);
        fileTask.setAction(0);
        // Command 0 here, where every download task in this class uses 1.
        fileTask.setCommand(0);
        // The task is stored before it starts; progress and finish then update that stored row by
        // file id.
        GroupAppFileDao.getInstance().replaceEntity(fileTask);
        FileTransferManager.getInstance().startTask(fileTask, new FileTransferListener() {

            @Override
            public void onFinish(FileTask task) {
                // Status 1 is taken as success; any other status goes to onFailure, and the row is
                // updated only on success.
                if (task.getStatus() == 1) {
                    LogUtil.w(LOG_TAG, "--uploadFile---上传完成" + fileId);
                    GroupAppFileDao.getInstance().updateEntityByStringId(task, task.getFileId());
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                    LogUtil.e(LOG_TAG, "--uploadFile---" + fileId + ",status:" + task.getStatus());
                }
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(FileTask task, int total) {
                // Writes to the database when the whole-percent progress is a multiple of 5: 0.25
                // gives 25 and is stored, 0.27 gives 27 and is not. Several callbacks at the same
                // percent each write.
                if ((int) (task.getProgress() * 100.0F) % 5 == 0) {
                    LogUtil.d(LOG_TAG, "进度达到5的倍数，更新时数据库");
                    GroupAppFileDao.getInstance().updateEntityByStringId(task, task.getFileId());
                }
            }
        });
        try {
            countDownLatch.await();

        } catch(InterruptedException ee){
            LogUtil.e(LOG_TAG, "", ee);
        }
    }

    /**
     * Proxy download with no key or token suffix.
     */
    public void downloadFiles(String cacheDir, List<NoteFilesEntity> fileEntities, int bizCode, String bizData, FileResultCallback callback) {
        downloadFilesViaProxy(cacheDir,fileEntities,bizCode,bizData,"",callback);
    }

    public interface UploadCallback {
        void onFailure();
        void onSuccess();
    }

    /**
     * Receives every state of every file in downloadFilesViaProxy and downloadFile, including
     * running progress.
     */
    public interface FileResultCallback {
        void onResult(FileTaskResult taskResult);
    }

    /**
     * Result passed to FileResultCallback; which fields are filled depends on status.
     */
    public static class FileTaskResult {
        public static final int CATEGORY_LOCAL = 1;
        public static final int CATEGORY_REMOTE = 2;
        /**
         * Status values. The methods here report RUNNING, SUCCESS, FAILED and CANCELED, never
         * WAITING.
         */
        public static final int STATE_WAITING = 1;
        public static final int STATE_RUNNING = 2;
        public static final int STATE_SUCCESS = 3;
        public static final int STATE_FAILED = 4;
        public static final int STATE_CANCELED = 5;

        /**
         * Every result built in this class is CATEGORY_REMOTE.
         */
        public int category;


        public String fileId;
        /**
         * Set only on success, and not by the same-size shortcut in downloadFile.
         */
        public String localPath;
        public int status;
        /**
         * Set only together with STATE_RUNNING.
         */
        public float progress;
        public int code;
        public int flag;
        public String name;
        /**
         * Bytes downloaded so far, set only on progress results from downloadFilesViaProxy.
         */
        public long size;
        /**
         * Set only on downloadFilesViaProxy failures, and carries the task status.
         */
        public String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getFlag() {
            return flag;
        }

        public String getFileId() {
            return fileId;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getName() {
            return name;
        }

        public int getCategory() {
            return category;
        }

        public long getSize() {
            return size;
        }

        public float getProgress() {
            return progress;
        }

        public int getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setStatus(int status) {
            this.status = status;
        }


    }

    }
