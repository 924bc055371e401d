/*
 * Serializable record of one file transfer. It holds identifiers, the source url, md5, local path,
 * sizes, progress and several integer codes, each with a plain getter and setter. The listener is
 * transient, so serialization drops it and a task read back has a null listener. getSavedName
 * derives a file name with no path separators, and toString prints a subset of the fields for
 * logs.
 */
package task;

import app.bos.client.FileTransferListener;

import java.io.Serializable;

/**
 * 一个文件的上传/下载任务：群应用文件、网页下载和文件代理下载共用，group_app_file表的一行
 */
public class FileTask implements Serializable {

    /**
     * Also serves as the saved name when fileName is null or empty.
     */
    public String taskId;

    public String fileId;

    /**
     * May contain path separators; getSavedName replaces them with underscores.
     */
    public String fileName;

    public String businessName;

    public String url;

    public String md5;

    public String filePath;

    public long totalSize;

    public long downloadedSize;

    /**
     * Holds whatever setProgress was given. Nothing here recomputes it from downloadedSize and
     * totalSize, so it can differ from their ratio.
     */
    public float progress;

    public int status;

    public int mode;

    public int flags;

    public String callbackId;

    public int category;

    public int retryCount;

    public int action;

    public int command;

    public int referenceCount;

    public int offChunk;

    public int uploadDownload;

    /**
     * Not serialized: after a task is deserialized this is null until setListener is called again.
     */
    public transient FileTransferListener listener;

    public FileTransferListener getListener() {
        return listener;
    }

    public void setListener(FileTransferListener listener) {
        // Must be called again on any task restored from serialized form.
        this.listener = listener;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }

    public int getOffChunk() {
        return offChunk;
    }

    public void setOffChunk(int offChunk) {
        this.offChunk = offChunk;
    }

    public int getUploadDownload() {
        return uploadDownload;
    }

    public void setUploadDownload(int uploadDownload) {
        this.uploadDownload = uploadDownload;
    }

    /** 存到本地时用的文件名：去掉路径分隔符的fileName，没有时用taskId */
    public String getSavedName() {
        // A null or empty fileName falls back to taskId.
        String name = fileName == null || fileName.isEmpty() ? taskId : fileName;
        // Example: fileName "a/b\c.txt" gives "a_b_c.txt". When both names are null the result is
        // "", never null.
        return name == null ? "" : name.replace('/', '_').replace('\\', '_');
    }

    @Override
    public String toString() {
        // Leaves out fileId, businessName, md5, mode, flags and the other integer codes, as well
        // as the listener.
        return "FileTask{taskId='" + taskId + "', fileName='" + fileName + "', url='" + url + "', filePath='" + filePath
                + "', totalSize=" + totalSize + ", downloadedSize=" + downloadedSize + ", progress=" + progress
                + ", status=" + status + ", callbackId='" + callbackId + "'}";
    }
}
