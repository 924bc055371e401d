/*
 * Carries one file picked for a web page as a plain bean: each field has a setter and a getter,
 * and nothing is checked or derived here, so a zero size or null hash reaches the page as set.
 * Renaming a getter renames the field the page receives.
 */
package com.baidu.hi.file.data.bean;

/**
 * 选中交给web页面的文件：名称、大小、类型、路径（作为fileID）、md5、sha256与可选的缩略图base64。
 * 页面收到的字段名取自getter（fastjson）。
 */
public class FileAppChooseItem {
    private String fileName;
    /**
     * A long, so sizes beyond Integer.MAX_VALUE are not cut off.
     */
    private long fileSize;
    private String mime;
    private String fileID;
    private String md5;
    private String sha256;
    private String thumbBase64;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getThumbBase64() {
        return thumbBase64;
    }

    public void setThumbBase64(String thumbBase64) {
        this.thumbBase64 = thumbBase64;
    }
}
