/*
 * Request body for creating a note, as a plain serializable bean whose setters store values
 * unchanged and whose getters return them without checks. fromType and generateAiSummary are int
 * codes whose meanings are given on their fields. messages carries Base64-encoded message JSON as
 * a string, while files and chatSource hold nested beans. Unset int and long fields read as 0 and
 * unset references read as null, so an untouched fromType or generateAiSummary is 0, which is
 * neither of the listed values.
 */
package com.baidu.hi.notes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新建笔记的请求内容
 */
public class NotesCreateEntity implements Serializable {

    /** 1 用户添加，2 来自消息 */
    private int fromType;
    private String title;
    private String remark;
    private int format;
    private String content;
    private long createTime;
    private long updateTime;
    private List<NoteFilesEntity> files;
    /** Base64 编码的消息 json */
    private String messages;
    /**
     * Source chat of a note created from messages; it stays null unless set.
     */
    private NotesChatSourceEntity chatSource;
    /** 1 生成 AI 摘要，2 不生成 */
    private int generateAiSummary;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<NoteFilesEntity> getFiles() {
        return files;
    }

    public void setFiles(List<NoteFilesEntity> files) {
        // The list reference is stored as given, so later changes the caller makes to that list
        // show up in this entity.
        this.files = files;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public NotesChatSourceEntity getChatSource() {
        return chatSource;
    }

    public void setChatSource(NotesChatSourceEntity chatSource) {
        this.chatSource = chatSource;
    }

    public int getGenerateAiSummary() {
        return generateAiSummary;
    }

    public void setGenerateAiSummary(int generateAiSummary) {
        this.generateAiSummary = generateAiSummary;
    }
}
