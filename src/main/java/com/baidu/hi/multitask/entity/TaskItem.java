/*
 * Holds one shelved task, a link, an app or a file, with its fields mapped to JSON keys through
 * fastjson JSONField annotations. Besides the plain accessors it keeps two fields with no JSON
 * name, a display flag and a TaskShelvedListener, reached through the modify/current and
 * attach/fetch methods. Equality is looser than field by field: items of the same task type match
 * on creation id, on a non-empty file path, or on a non-empty agent id in the same group. hashCode
 * is built to agree with that.
 */
package com.baidu.hi.multitask.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.Objects;

import listener.TaskShelvedListener;

public class TaskItem extends ArHolderA {
    /**
     * Acts as the identity and sort key: the adapter orders items newest first by it, and equals
     * matches on it.
     */
    @JSONField(name = "create_time_id")
    private long createTimeId;

    /**
     * 应用agentId
     */
    @JSONField(name = "eapp_agent_id")
    private String eappAgentId;

    /**
     * 群id， 为普通群应用时，该值大于0
     */
    @JSONField(name = "group_id")
    private long groupId;

    /**
     * 头像uri
     */
    @JSONField(name = "head_uri")
    private String headUri;

    /**
     * 描述信息
     */
    @JSONField(name = "description")
    private String description;

    /**
     * 滚动距离
     */
    @JSONField(name = "scroll_distance")
    private String scrollDistance;

    /**
     * 任务类型 (1、2:外链，3:应用，4:文件)
     */
    @JSONField(name = "task_type")
    private int taskType;

    /**
     * 文件路径
     */
    @JSONField(name = "file_path")
    private String filePath;

    /**
     * 文件类型名
     */
    @JSONField(name = "file_type")
    private String fileType;

    /**
     * 消息数据表的主键ID值
     */
    @JSONField(name = "msg_db_id")
    private long msgDBId;

    /**
     * 消息类型值
     */
    @JSONField(name = "msg_type")
    private int msgType;

    /**
     * 文件id
     */
    @JSONField(name = "fid")
    private String fid;

    /**
     * 保存的url链接
     */
    @JSONField(name = "url")
    private String url;

    /**
     * 是否正在显示
     */
    private boolean onDisplay;

    /**
     * Kept only in memory through attach/fetch; equals, hashCode and toString all leave it out.
     */
    private TaskShelvedListener onTaskShelvedListener;

    public long getCreateTimeId() {
        return createTimeId;
    }

    public void setCreateTimeId(long createTimeId) {
        this.createTimeId = createTimeId;
    }

    public String getEappAgentId() {
        return eappAgentId;
    }

    public void setEappAgentId(String eappAgentId) {
        this.eappAgentId = eappAgentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getHeadUri() {
        return headUri;
    }

    /**
     * The adapter writes it once a head image is resolved, for link lookups from the executor
     * thread, and treats a blank value as not yet resolved.
     */
    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScrollDistance() {
        return scrollDistance;
    }

    public void setScrollDistance(String scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getMsgDBId() {
        return msgDBId;
    }

    public void setMsgDBId(long msgDBId) {
        this.msgDBId = msgDBId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * The adapter's link loader returns early when this is null and starts no page lookup.
     */
    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A plain flag with no JSON name; equals and toString ignore it.
     */
    public boolean currentOnDisplay() {
        return onDisplay;
    }

    public void modifyOnDisplay(boolean onDisplay) {
        this.onDisplay = onDisplay;
    }

    public void attachOnTaskShelvedListener(TaskShelvedListener onTaskShelvedListener) {
        this.onTaskShelvedListener = onTaskShelvedListener;
    }

    public TaskShelvedListener fetchOnTaskShelvedListener() {
        return this.onTaskShelvedListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskItem taskItem = (TaskItem) o;
        // Items of different task types are never equal, even when their creation ids match.
        if (this.taskType != taskItem.getTaskType()) {
            return false;
        }
        // Example: two type-4 items with creation ids 1 and 2 but the same path /sdcard/a.pdf are
        // equal; two type-3 items with agent id 7 but group ids 0 and 5 are not.
        return (this.createTimeId == taskItem.createTimeId)
                || (!TextUtils.isEmpty(this.filePath) && this.filePath.equals(taskItem.getFilePath()))
                || (!TextUtils.isEmpty(this.eappAgentId)
                        && this.eappAgentId.equals(taskItem.getEappAgentId()) && this.groupId == taskItem.getGroupId());
    }

    @Override
    public int hashCode() {
        // Hashes only the task type, the one field that every pair of equal items shares.
        return Objects.hash(taskType);
    }

    @Override
    @NonNull
    public String toString() {
        // Lists every JSON-mapped field but neither the display flag nor the listener; the adapter
        // logs this text when an agent id fails to parse.
        return "TaskItem{" +
                "createTimeId=" + createTimeId +
                ", eappAgentId='" + eappAgentId + '\'' +
                ", groupId=" + groupId +
                ", headUri='" + headUri + '\'' +
                ", description='" + description + '\'' +
                ", scrollDistance='" + scrollDistance + '\'' +
                ", taskType=" + taskType +
                ", filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", msgDBId=" + msgDBId +
                ", msgType=" + msgType +
                ", fid='" + fid + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
