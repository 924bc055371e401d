/*
 * Holds one note for JSON binding and Java serialization. It carries text, title and abstract,
 * integer flags, several timestamps, folder and share ids, a content hash and the attached
 * NoteFilesEntity list. Two helpers work over the attachments: one reports whether any is still
 * without a server file id, and one copies a local path onto the matching attachment. Notes start
 * marked as synced and with format 1 unless set otherwise.
 */
package com.baidu.hi.notes.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.Serializable;
import java.util.List;

public class NoteDetailsEntity extends ArHolderA implements Serializable {
    private int code;

    private int fromType;

    private int id;

    private String content;

    private String title;

    /**
     * The JSON key is "abstract", a Java keyword, so the value is stored under the name remark.
     */
    @JSONField(name = "abstract")
    private String remark;

    private int isSticked;

    private int isShared;

    private long createTime;

    private long updateTime;

    private long lastUpdateTime;

    private long modifyTime;

    private String tags;

    private String directoryId;

    private String sharedId;

    private long noteId;

    private String contentMD5;

    private String extraInfo;

    private String messages;

    private List<NoteFilesEntity> files;

    private NotesChatSourceEntity chatSource;

    /**
     * Defaults to true, so a newly built or deserialized note without this value counts as synced.
     */
    private boolean isSynced = true;

    private int generateAiSummary;

    /**
     * Defaults to 1 when the source gives no format.
     */
    private int format = 1;

    private boolean isDelete;

    /**
     * Returns true as soon as any attachment has a null or empty file id. A null or empty list
     * gives false. For files with ids "f1" and "", the second makes it return true.
     */
    public boolean hasUnuploadedFile() {
        if (files != null && !files.isEmpty()) {
            for (NoteFilesEntity file : files) {
                if (TextUtils.isEmpty(file.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateFileLocalPath(NoteFilesEntity entity) {
        // An entity without a file id cannot be matched and is ignored.
        if (TextUtils.isEmpty(entity.getFileId())) {
            return;
        }

        // Iterates files without a null check, so a non-null list is required whenever the entity
        // carries an id.
        for (NoteFilesEntity file : files) {
            if (entity.getFileId().equals(file.getFileId())) {
                // Only the first attachment with an equal id is updated. If none matches, nothing
                // changes.
                file.setLocalPath(entity.getLocalPath());
                break;
            }
        }
    }

    public NotesChatSourceEntity getChatSource() {
        return chatSource;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDirectoryId() {
        return directoryId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public List<NoteFilesEntity> getFiles() {
        return files;
    }

    public int getFormat() {
        return format;
    }

    public int getFromType() {
        return fromType;
    }

    public int getGenerateAiSummary() {
        return generateAiSummary;
    }

    public int getId() {
        return id;
    }

    public int getIsShared() {
        return isShared;
    }

    public int getIsSticked() {
        return isSticked;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getMessages() {
        return messages;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getNoteId() {
        return noteId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setChatSource(NotesChatSourceEntity chatSource) {
        this.chatSource = chatSource;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFiles(List<NoteFilesEntity> files) {
        this.files = files;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setGenerateAiSummary(int generate_ai_summary) {
        this.generateAiSummary = generate_ai_summary;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setIsSticked(int isSticked) {
        this.isSticked = isSticked;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Prints most scalar fields but leaves out code, messages, files, chatSource,
        // generateAiSummary, format and isDelete.
        return "id:" + id + "," + "noteId:" + noteId + "," + "fromType:" + fromType + "," + "title:" + title + "," + "remark:" + remark + "," + "content"
                + content + "," + "contentMD5:" + contentMD5 + "," + "isSticked:" + isSticked + "," + "isShared:" + isShared + "," + "createTime:" + createTime + ","
                + "updateTime:" + updateTime + "," + "lastUpdateTime:" + lastUpdateTime + "," + "modifyTime:" + modifyTime + "," + "tags:" + tags + ","
                + "directoryId:" + directoryId + "," + "sharedId:" + sharedId + "," + "extraInfo:" + extraInfo + "," + "isSynced:" + isSynced;
    }
}
