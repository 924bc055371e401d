/*
 * Holds the metadata for one file attached to a note: its source, server file id, local path,
 * numeric type code, size and hashes, plus a nested Params object with a thumbnail id and a
 * duration. Both classes are read and written with fastjson. Fields marked serialize = false
 * (originalFid, Params.md5 and Params.fileName) stay on the object but are left out of JSON
 * output. getDownloadedFile checks the local copy against the recorded size, so a partly written
 * file counts as not downloaded.
 */
package com.baidu.hi.notes.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.io.File;
import java.io.Serializable;

/**
 * 笔记文件对象
 * */

public class NotesFilesEntity extends BaseEntity implements Serializable {

    //来源类型，1：消息，2：用户添加
    public static final int SOURCE_TYPE_MSG = 1;
    public static final int SOURCE_TYPE_USER_ADD = 2;

    //文件类型，1：图片，2：语音，3：视频，4 文档（替代类型)
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_AUDIO = 2;
    public static final int FILE_TYPE_VIDEO = 3;
    public static final int FILE_TYPE_OTHER = 4;

    private int localNoteId;
    /**
     * A free-form string type, separate from the numeric fileType codes below; nothing in this
     * class links the two.
     */
    private String type;
    private long pageId;
    private boolean inline;
    /**
     * Meant to hold SOURCE_TYPE_MSG or SOURCE_TYPE_USER_ADD, but the setter accepts any int
     * unchecked.
     */
    private int source;
    private String localPath;
    private String fileId;
    /**
     * Meant to hold one of the FILE_TYPE_* codes; the setter does no range check, so callers must
     * keep it within 1 to 4.
     */
    private int fileType;
    private String fileName;
    private String name;
    /**
     * Must be the byte length of the file, because getDownloadedFile compares it with
     * File.length() of the local copy.
     */
    private long size;
    private String md5;
    private String bmd5;
    private String sha256;
    private Params params;
    /**
     * Kept in memory and in Java serialization but not written to JSON, so it is never sent along
     * with the other fields.
     */
    @JSONField(serialize = false)
    private String originalFid;

    public int getLocalNoteId() {
        return localNoteId;
    }

    public void setLocalNoteId(final int localNoteId) {
        this.localNoteId = localNoteId;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(final long pageId) {
        this.pageId = pageId;
    }

    public boolean isInline() {
        return inline;
    }

    public void setInline(final boolean inline) {
        this.inline = inline;
    }

    public int getSource() {
        return source;
    }

    public void setSource(final int source) {
        this.source = source;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(final int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public String getBmd5() {
        return bmd5;
    }

    public void setBmd5(final String bmd5) {
        this.bmd5 = bmd5;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(final String sha256) {
        this.sha256 = sha256;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(final Params params) {
        this.params = params;
    }

    public String getOriginalFid() {
        return originalFid;
    }

    public void setOriginalFid(String originalFid) {
        this.originalFid = originalFid;
    }

    /**
     * 得到已下载的笔记，若笔记不存在返回NULL，需在IO后台线程中使用
     */
    public static File getDownloadedFile(final NotesFilesEntity notesFilesEntity) {
        // A null or empty path returns null without touching the disk; a null entity would throw
        // here, since it is dereferenced directly.
        if (!TextUtils.isEmpty(notesFilesEntity.getLocalPath())) {
            File localFile = new File(notesFilesEntity.getLocalPath());
            // Both checks are needed: File.length() returns 0 for a missing file, so a record with
            // size 0 would otherwise match a file that does not exist. With size 2048 and only
            // 1024 bytes on disk, the length test fails and null is returned.
            if (localFile.exists() && localFile.length() == notesFilesEntity.getSize()) {
                return localFile;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out localNoteId, type, name and originalFid; params is appended through its own
        // toString, or as "null" when unset.
        return "pageId:" + pageId +
                ",inline:" + inline +
                ",source:" + source +
                ",localPath:" + localPath +
                ",fileId:" + fileId +
                ",fileType:" + fileType +
                ",fileName:" + fileName +
                ",size:" + size +
                ",md5:" + md5 +
                ",bmd5:" + bmd5 +
                ",sha256:" + sha256 +
                ",params:" + params;
    }

    /**
     * 文件附属参数
     */
    public static class Params extends BaseEntity implements Serializable {

        /**
         * Not the same value as the outer md5 field; this one is dropped from JSON output.
         */
        @JSONField(serialize = false)
        private String md5; //不需要上传

        private String thumbnailId;//预览图的ID
        private long timespan;//时长
        /**
         * Like md5 above, excluded from JSON, so the file name in Params exists only locally.
         */
        @JSONField(serialize = false)
        private String fileName;

        public long getTimespan() {
            return timespan;
        }

        public void setTimespan(long timespan) {
            this.timespan = timespan;
        }

        public String getThumbnailId() {
            return thumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
