/*
 * Groups merged messages with their files, source chat and destination chat. The list fields start
 * empty, so their getters return lists that callers can add to directly, while the chats and
 * string fields may be null. Creation and update times are stamped in milliseconds when the object
 * is built, and only updateFileLocalPath moves the update time forward.
 */
package com.baidu.hi.message.mergedmessage.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A merged message: a title, a short abstract, the messages it holds and the files they carry,
 * where they come from and where the merged message goes.
 */
public class MergedMessageEntity implements Serializable {

    private String title;
    private String abstractInfo;
    private String ext;
    private String aiSummaryKey;
    private int sendAiSummary;
    private long createTime = System.currentTimeMillis();
    /**
     * Field initializers run in order, so createTime is already set here and both times start
     * equal.
     */
    private long updateTime = createTime;
    private List<SubMessage> content = new ArrayList<>();
    private List<Long> mids = new ArrayList<>();
    private List<FileEntity> files = new ArrayList<>();
    private ChatSourceEntity sourceChat;
    private ChatDestinationEntity destinationChat;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstractInfo() {
        // A null abstract is returned as "", so callers can display it without a null check.
        return abstractInfo == null ? "" : abstractInfo;
    }

    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAiSummaryKey() {
        return aiSummaryKey;
    }

    public void setAiSummaryKey(String aiSummaryKey) {
        this.aiSummaryKey = aiSummaryKey;
    }

    public int getSendAiSummary() {
        return sendAiSummary;
    }

    public void setSendAiSummary(int sendAiSummary) {
        this.sendAiSummary = sendAiSummary;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<SubMessage> getContent() {
        return content;
    }

    public List<Long> getMids() {
        return mids;
    }

    public List<FileEntity> getFiles() {
        return files;
    }

    public void setFiles(List<FileEntity> files) {
        // Null is replaced with a new empty list, which keeps files non-null for getFiles and for
        // iteration in updateFileLocalPath.
        this.files = files == null ? new ArrayList<>() : files;
    }

    public ChatSourceEntity getChatSource() {
        return sourceChat;
    }

    public void setSourceChat(ChatSourceEntity sourceChat) {
        this.sourceChat = sourceChat;
    }

    public ChatDestinationEntity getDestinationChat() {
        return destinationChat;
    }

    public void setDestinationChat(ChatDestinationEntity destinationChat) {
        this.destinationChat = destinationChat;
    }

    /** Records the local path of a downloaded file on the entry with the same file id. */
    public void updateFileLocalPath(FileEntity file) {
        if (file == null || files == null) {
            return;
        }
        for (FileEntity entry : files) {
            // The identity check skips the passed object itself. Every other entry with the same
            // fid, compared null-safely by TextUtils.equals, takes its local path, so several
            // duplicate entries all update.
            if (entry != file && TextUtils.equals(entry.getFid(), file.getFid())) {
                entry.setLocalPath(file.getLocalPath());
            }
        }
        // The update time moves forward even when no entry matched.
        updateTime = System.currentTimeMillis();
    }
}
