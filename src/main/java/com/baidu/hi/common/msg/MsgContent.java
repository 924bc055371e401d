/*
 * Mutable holder for one outgoing special message: text, title, photos, an @ list, an OA task, a
 * video, an image-text share, local file paths, and a single image's md5 and size. It extends
 * TransactionContent and is the argument of every ChatMessageView callback. Fields are public and
 * are read either directly or through the getters, with no validation. Fields default to null, 0
 * or false until a caller assigns them.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.task.models.OATask;

import java.util.List;

import transaction.TransactionContent;

/**
 * 特殊消息内容
 */
public class MsgContent extends TransactionContent {
    /**
     * 消息类型
     */
    public static final int TYPE_1 = 1;

    /**
     * TYPE_1 to TYPE_6 are plain ints 1 to 6. Nothing in this class checks msgType or sendType
     * against them.
     */
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    /**
     * 消息内容
     */
    public String content;
    /**
     * 消息标题
     */
    public String title;
    /**
     * 图片
     */
    public Photo[] photos;
    /**
     * 需要@的用户列表
     */
    public List<String> atList;
    /**
     * oatask item
     */
    public OATask oaTask;
    /**
     * 视频附件
     */
    public VideoEntity videoEntity;
    /**
     * 图文分享附件
     */
    public ImgTextEntity imgTextEntity;
    /**
     * 消息类型
     */
    public int msgType;
    /**
     * 发送类型
     */
    public int sendType;
    /**
     * 聊天类型
     */
    public int chatType;
    /**
     * 是否已发送标识
     */
    public boolean isSendFlag;
    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 多文件发送时的本地文件路径
     */
    public List<String> filePaths;
    /**
     * 单张图片的md5与宽高
     */
    public String imageMd5;
    /**
     * width and height stay 0 until assigned. No setter exists for them, imageMd5 or filePaths, so
     * callers write those public fields directly.
     */
    public int width;
    public int height;

    public String getImageMd5() {
        return imageMd5;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public List<String> getAtList() {
        return atList;
    }

    public boolean isSendFlag() {
        return isSendFlag;
    }

    public int getSendType() {
        return sendType;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public ImgTextEntity getImgTextEntity() {
        return imgTextEntity;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements are visible
     * through this object.
     */
    public Photo[] getPhotos() {
        return photos;
    }

    public int getMsgType() {
        return msgType;
    }

    public OATask getOaTask() {
        return oaTask;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters store the argument as given, with no copy and no null check. A null list stays null
     * for readers of getAtList.
     */
    public void setAtList(List<String> atList) {
        this.atList = atList;
    }

    public void setSendFlag(boolean sendFlag) {
        isSendFlag = sendFlag;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgTextEntity(ImgTextEntity imgTextEntity) {
        this.imgTextEntity = imgTextEntity;
    }

    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOaTask(OATask oaTask) {
        this.oaTask = oaTask;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
