/*
 * Result event for a thumbnail download, carrying a status code, a message, the local file path,
 * and the thumbnail and video file ids that a subscriber can use to match the result to its
 * request.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

/**
 * 视频缩略图下载结果
 */
public class VideoThumbnailOtto extends OttoEvent {

    private int code;
    /**
     * message has a getter but no setter, so it stays null on any instance filled only through
     * this class's members.
     */
    private String message;
    private String localPath;
    private String thumbnailId;
    private String videoFileId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getVideoFileId() {
        return videoFileId;
    }

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }
}
