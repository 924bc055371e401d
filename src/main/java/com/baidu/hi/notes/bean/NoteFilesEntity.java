/*
 * Describes one note attachment for JSON binding and Java serialization. It holds type and source
 * codes, the local path, server ids, size, several hashes, sharing and version data and a nested
 * Params record. getDownloadedFile decides whether the local copy can be used by checking that it
 * exists and that its length matches the recorded size. Params gets its accessors from Lombok.
 */
package com.baidu.hi.notes.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.File;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

public class NoteFilesEntity extends ArHolderA implements Serializable {
    /**
     * Codes stored in fileType: image 1, audio 2, video 3, other 4.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_AUDIO = 2;
    public static final int FILE_TYPE_VIDEO = 3;
    public static final int FILE_TYPE_OTHER = 4;

    /**
     * Codes stored in source, telling whether the attachment came from a chat message or was added
     * by the user.
     */
    public static final int SOURCE_TYPE_MSG = 1; // 聊天消息
    public static final int SOURCE_TYPE_USER_ADD = 2; // 用户增加

    private int localNoteId;

    private long pageId;

    private boolean inline;

    private int source;

    private String localPath;

    private String fileId;

    private int fileType;

    private String fileName;

    private String name;

    private long size;

    private String md5;

    private String bmd5;

    private String sha256;

    private String type;

    private Params params;

    private String fv;

    /**
     * Bound to the JSON key "share_fid" rather than the field name.
     */
    @JSONField(name = "share_fid")
    private String shareFid;

    private String version;

    private int authority;

    private String thumbBase64;

    /**
     * serialize = false keeps this field out of JSON output, while reading it from JSON is still
     * allowed.
     */
    @JSONField(serialize = false)
    private String originalFid;

    private int uploadCode;

    /**
     * Lombok generates a getter and setter for each of the four fields. fileName and md5 are left
     * out of JSON output, in the same way as originalFid.
     */
    @Getter
    @Setter
    public static class Params extends ArHolderA implements Serializable {
        @JSONField(serialize = false)
        private String fileName;

        private long timespan;

        private String thumbnailId;

        @JSONField(serialize = false)
        private String md5;
    }

    public int getAuthority() {
        return authority;
    }

    public String getBmd5() {
        return bmd5;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFv() {
        return fv;
    }

    public int getLocalNoteId() {
        return localNoteId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getOriginalFid() {
        return originalFid;
    }

    public long getPageId() {
        return pageId;
    }

    public Params getParams() {
        return params;
    }

    public String getSha256() {
        return sha256;
    }

    public String getShareFid() {
        return shareFid;
    }

    public long getSize() {
        return size;
    }

    public int getSource() {
        return source;
    }

    public String getThumbBase64() {
        return thumbBase64;
    }

    public String getType() {
        return type;
    }

    public int getUploadCode() {
        return uploadCode;
    }

    public String getVersion() {
        return version;
    }

    public boolean isInline() {
        return inline;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setBmd5(String bmd5) {
        this.bmd5 = bmd5;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public void setLocalNoteId(int localNoteId) {
        this.localNoteId = localNoteId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalFid(String originalFid) {
        this.originalFid = originalFid;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setShareFid(String shareFid) {
        this.shareFid = shareFid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setThumbBase64(String thumbBase64) {
        this.thumbBase64 = thumbBase64;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadCode(int uploadCode) {
        this.uploadCode = uploadCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // params is appended through its own toString, and thumbBase64 is printed in full.
        return "NoteFilesEntity{" + "localNoteId=" + localNoteId + ", pageId=" + pageId + ", inline=" + inline + ", source=" + source + ", localPath='"
                + localPath + '\'' + ", fileId='" + fileId + '\'' + ", fileType=" + fileType + ", fileName='" + fileName + '\'' + ", name='" + name + '\''
                + ", size=" + size + ", md5='" + md5 + '\'' + ", bmd5='" + bmd5 + '\'' + ", sha256='" + sha256 + '\'' + ", type='" + type + '\'' + ", params="
                + params + ", fv='" + fv + '\'' + ", shareFid='" + shareFid + '\'' + ", version='" + version + '\'' + ", authority=" + authority + ", thumbBase64='"
                + thumbBase64 + '\'' + ", uploadCode=" + uploadCode + ", originalFid='" + originalFid + '\'' + '}';
    }

    /**
     * Returns the local file only when localPath is non-empty, the file exists and its length
     * equals getSize(). Otherwise it returns null. With size 2048 and a 1024-byte partial file on
     * disk, the result is null.
     */
    public static File getDownloadedFile(NoteFilesEntity data) {
        if (TextUtils.isEmpty(data.getLocalPath())) {
            return null;
        } else {
            File file = new File(data.getLocalPath());
            // exists() is checked first because File.length() returns 0 for a missing file.
            // Without it, an entry with size 0 would match a path that does not exist.
            if (file.exists() && file.length() == data.getSize()) {
                return file;
            }
        }
        return null;
    }

}
