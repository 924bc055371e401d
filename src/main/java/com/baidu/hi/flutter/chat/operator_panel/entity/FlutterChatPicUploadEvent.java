/*
 * Event with two shapes, picked by the constructor: a photo array, or a video flag and original
 * flag with a file path. Readers should check isVideo to know which getters hold data.
 */
package com.baidu.hi.flutter.chat.operator_panel.entity;

import com.baidu.hi.imageloader.entity.Photo;

import newhome.BaseEvent;

/**
 * flutter 图片拍摄上传回调
 */
public class FlutterChatPicUploadEvent extends BaseEvent {

    private Photo[] photos;

    private boolean isVideo = false;
    private String videoPath;
    private boolean isOriginal;

    /**
     * Leaves isVideo and isOriginal false and videoPath null.
     */
    public FlutterChatPicUploadEvent(Photo[] photos) {
        this.photos = photos;
    }

    /**
     * Leaves photos null. No setter exists for isVideo or videoPath, so only this constructor can
     * set them.
     */
    public FlutterChatPicUploadEvent(boolean isVideo, boolean isOriginal, String videoPath) {
        this.isVideo = isVideo;
        this.isOriginal = isOriginal;
        this.videoPath = videoPath;
    }

    public Photo[] getPhotos() {
        return photos;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }
}
