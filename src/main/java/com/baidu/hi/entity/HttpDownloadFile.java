/*
 * A serializable record of one file download: the file's identity and local path, its URLs and
 * permissions, and the runtime state that download code updates (status, percent, listeners,
 * finish time, going flag). The fields tagged with JSONField carry snake_case JSON key names. The
 * other fields are plain bean properties. Two separate listener lists exist, one for each callback
 * interface of HttpFileDownloadLogic, each with its own getter and setter. The status constants
 * listed here are the only named status values in this class.
 */
package com.baidu.hi.entity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.logic.HttpFileDownloadLogic;

import java.io.Serializable;
import java.util.List;

/**
 * Http下载 基础对象
 */
public class HttpDownloadFile extends ArHolderA implements Serializable{

    /**
     * STATUS_NOT_EXIST is also the initial status of a new object.
     */
    public static final int STATUS_NOT_EXIST = 0;
    public static final int STATUS_DELETE = 6;
    public static final int STATUS_START = 7;
    public static final int STATUS_RESUME = 8;
    public static final int STATUS_PENDING = 9;
    public static final String BFT_GLOBAL_SEARCH_FILE = "global_search_file";

    private String                             businessFileType;
    private String                             primaryKey;
    private String                             fid;
    private String                             secFid;
    private String                             fileLocalPath;
    private String                             name;
    private String                             extension;
    private String                             source;
    private String                             chatid;
    private String                             chatType;
    /**
     * The view and download permissions are int flags, not booleans, and both default to 1.
     */
    private int                                allowView       = 1;
    private int                                allowDownload   = 1;
    /**
     * Tagged with the JSON key file_size; it is read and written through getFileSize and
     * setFileSize.
     */
    @JSONField(name = "file_size")
    private long                              mFileSize;
    @JSONField(name = "thumbnail_url")
    private String                            mThumbnailUrl;
    @JSONField(name = "download_url")
    private String                            mDownloadUrl;
    @JSONField(name = "preview_url")
    private String                            mPreviewUrl;
    @JSONField(name = "download_params")
    private String                             mDownloadParams;
    @JSONField(name = "version")
    private String                             mVersion;
    /**
     * Tagged with msg_info; it holds a nested DownloadMsgInfo describing the message the file came
     * from.
     */
    @JSONField(name = "msg_info")
    private DownloadMsgInfo                     mMsgIngo;
    /**
     * Tagged with open_after_downloaded and kept as a String, not a boolean.
     */
    @JSONField(name = "open_after_downloaded")
    private String                              mOpenAfter;

    /**
     * Starts at STATUS_NOT_EXIST (0); setStatus accepts any int without checking it against the
     * constants.
     */
    private int                                status          = STATUS_NOT_EXIST;
    //下载百分比进度
    private int                                percent;
    //监听列表
    private List<HttpFileDownloadLogic.HttpFileDownloadCallback> listeners;
    /**
     * The list for the V2 callback interface, kept apart from the listeners field. It is reached
     * through getListenerCallback and setListenerCallback, not getCallbacks.
     */
    private List<HttpFileDownloadLogic.HttpFileDownloadV2Callback> listener;
    //完成时间
    private long                              finishTime;
    /**
     * Defaults to 1 and is stored as given by setProgressStep, with no range check.
     */
    private int                                progressStep    = 1;
    private boolean isGoing;
    private FileType fileType;
    private String md5; //文件md5

    public int getAllowDownload() {
        return allowDownload;
    }

    public int getAllowView() {
        return allowView;
    }

    public String getBusinessFileType() {
        return businessFileType;
    }

    /**
     * Returns the list of the older callback type, held in the listeners field. The reference is
     * live, not a copy.
     */
    public List<HttpFileDownloadLogic.HttpFileDownloadCallback> getCallbacks() {
        return listeners;
    }

    public String getChatType() {
        return chatType;
    }

    public String getChatid() {
        return chatid;
    }

    public String getDownloadParams() {
        return mDownloadParams;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getFid() {
        return fid;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public FileType getFileType(){
        return fileType;
    }

    public long getFinishTime() {
        return finishTime;
    }

    /**
     * Returns the V2 list held in the listener field, which is a different list from getCallbacks.
     */
    public List<HttpFileDownloadLogic.HttpFileDownloadV2Callback> getListenerCallback() {
        return listener;
    }

    public String getMd5() {
        return md5;
    }

    public DownloadMsgInfo getMsgIngo() {
        return mMsgIngo;
    }

    public String getName() {
        return name;
    }

    public String getOpenAfter() {
        return mOpenAfter;
    }

    public int getPercent() {
        return percent;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public int getProgressStep() {
        return progressStep;
    }

    public String getSecFid() {
        return secFid;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isGoing() {
        return isGoing;
    }

    public void setAllowDownload(int allowDownload) {
        this.allowDownload = allowDownload;
    }

    public void setAllowView(int allowView) {
        this.allowView = allowView;
    }

    public void setBusinessFileType(String businessFileType) {
        this.businessFileType = businessFileType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setCallbacks(List<HttpFileDownloadLogic.HttpFileDownloadCallback> listeners) {
        this.listeners = listeners;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public void setDownloadParams(String downloadParams) {
        this.mDownloadParams = downloadParams;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setFileType(final FileType fileType) {
        this.fileType = fileType;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Sets the flag read by isGoing; the field is named isGoing.
     */
    public void setGoing(boolean going) {
        isGoing = going;
    }

    /**
     * Replaces the V2 list reference; passing null clears it.
     */
    public void setListenerCallback(List<HttpFileDownloadLogic.HttpFileDownloadV2Callback> listener) {
        this.listener = listener;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public void setMsgIngo(DownloadMsgInfo msgIngo) {
        this.mMsgIngo = msgIngo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenAfter(String openAfter) {
        this.mOpenAfter = openAfter;
    }

    /**
     * Stored as given, with no check that the value lies between 0 and 100.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPreviewUrl(String previewUrl) {
        this.mPreviewUrl = previewUrl;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setProgressStep(int progressStep) {
        this.progressStep = progressStep;
    }

    public void setSecFid(String secFid) {
        this.secFid = secFid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @NonNull
    @Override
    public String toString() {
        // The text includes both listener lists, so it calls toString on every registered
        // callback.
        return "HttpDownloadFile{" +
                "businessFileType='" + businessFileType + '\'' +
                ", primaryKey='" + primaryKey + '\'' +
                ", fid='" + fid + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", name='" + name + '\'' +
                ", extension='" + extension + '\'' +
                ", source='" + source + '\'' +
                ", chatid='" + chatid + '\'' +
                ", chatType='" + chatType + '\'' +
                ", allowView=" + allowView +
                ", allowDownload=" + allowDownload +
                ", mFileSize=" + mFileSize +
                ", mThumbnailUrl='" + mThumbnailUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mPreviewUrl='" + mPreviewUrl + '\'' +
                ", mDownloadParams='" + mDownloadParams + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mMsgIngo=" + mMsgIngo +
                ", status=" + status +
                ", percent=" + percent +
                ", listeners=" + listeners +
                ", listener=" + listener +
                ", finishTime=" + finishTime +
                ", progressStep=" + progressStep +
                ", isGoing=" + isGoing +
                ", fileType=" + fileType +
                ", md5='" + md5 + '\'' +
                '}';
    }

    /**
     *  文件所在消息对应的信息实体
     */
    public static class DownloadMsgInfo implements Serializable{

        /**
         * The four message fields are tagged with the JSON keys chat_id, chat_type, s_basemsgid
         * and s_msgid2. All are kept as Strings, chat id included.
         */
        @JSONField(name = "chat_id")
        private String mChatId;
        @JSONField(name = "chat_type")
        private String mChatType;
        @JSONField(name = "s_basemsgid")
        private String mSbasemsgId;
        @JSONField(name = "s_msgid2")
        private String mSmsgid2;

        public String getChatId() {
            return mChatId;
        }

        public String getChatType() {
            return mChatType;
        }

        public String getSbasemsgId() {
            return mSbasemsgId;
        }

        public String getSmsgid2() {
            return mSmsgid2;
        }

        public void setChatId(String chatId) {
            this.mChatId = chatId;
        }

        public void setChatType(String chatType) {
            this.mChatType = chatType;
        }

        public void setSbasemsgId(String sbasemsgId) {
            this.mSbasemsgId = sbasemsgId;
        }

        public void setSmsgid2(String smsgid2) {
            this.mSmsgid2 = smsgid2;
        }

        @Override
        public String toString() {
            // Lists all four fields, with string values wrapped in single quotes.
            return "DownloadMsgInfo{" +
                    "mChatId='" + mChatId + '\'' +
                    ", mChatType='" + mChatType + '\'' +
                    ", mSbasemsgId='" + mSbasemsgId + '\'' +
                    ", mSmsgid2='" + mSmsgid2 + '\'' +
                    '}';
        }
    }

}
