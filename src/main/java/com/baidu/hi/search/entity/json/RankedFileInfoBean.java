/*
 * A bean for the file of a ranked search result, with plain getters and setters for each field.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * The file of a ranked search result.
 */
public class RankedFileInfoBean extends BaseJsonEntity {
    /**
     * Held as text. No numeric conversion happens here.
     */
    private String fileId;
    private String fileName;
    /**
     * Kept separate from fileName. Nothing here derives one from the other.
     */
    private String fileExtension;
    /**
     * A long, so sizes beyond int range fit. It stays 0 when never set.
     */
    private long fileSize;
    private String source;
    /**
     * An int flag that stays 0 when never set, so absence and 0 cannot be told apart.
     */
    private int allowView;
    /**
     * A String, so it is compared as text, never as a number.
     */
    private String version;
    /**
     * An int that stays 0 when never set. It is kept as received.
     */
    private int chatType;
    /**
     * Held as text, while chatType is an int.
     */
    private String chatId;
    private String fileContainer;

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

    /**
     * May be null when absent. Nothing here lower-cases it or strips a dot.
     */
    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getAllowView() {
        // Returns the raw int. Nothing here turns it into a boolean.
        return allowView;
    }

    public void setAllowView(int allowView) {
        this.allowView = allowView;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getFileContainer() {
        return fileContainer;
    }

    public void setFileContainer(String fileContainer) {
        this.fileContainer = fileContainer;
    }
}
