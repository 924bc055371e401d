/*
 * Holds a conference's media state as fastjson reads it: mode, audio and video mute, local and
 * real master identity, audio sizes, camera auto-tracking, focus, movement and zoom, and gallery
 * paging. Every field except supportFeedback is boxed or a reference, so it is null when its key
 * is absent. supportFeedback is a primitive int and reads as 0 in that case. AllConfInfoEntity
 * pairs this object with ConfInfoEntity.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class ConfMediaEntity extends BaseEntity {

    @JSONField(name = "mode")
    private String mode;
    @JSONField(name = "mute")
    private Integer mute;
    @JSONField(name = "video_mute")
    private Integer videoMute;

    /**
     * The Java names here differ from the keys: masterType and masterUid bind to
     * "local_master_type" and "local_master_id", so the getters without a prefix return the local
     * pair.
     */
    @JSONField(name = "local_master_type")
    private Integer masterType;
    @JSONField(name = "local_master_id")
    private Long masterUid;

    /**
     * realMasterType and realMasterUid are a second, independent pair from "real_master_type" and
     * "real_master_id"; nothing here keeps them equal to the local pair.
     */
    @JSONField(name = "real_master_type")
    private Integer realMasterType;
    @JSONField(name = "real_master_id")
    private Long realMasterUid;

    /**
     * audioSize and minAudioSize are separate Floats, and this class enforces no bound between
     * them.
     */
    @JSONField(name = "audio_size")
    private Float audioSize;
    @JSONField(name = "min_audio_size")
    private Float minAudioSize;

    /**
     * autoTrack binds to the key "auto_trace", so the JSON must use that spelling for the value to
     * reach this field.
     */
    @JSONField(name = "auto_trace")
    private Integer autoTrack;
    @JSONField(name = "auto_focus")
    private Integer autoFocus;

    /**
     * The camera move and zoom values are Floats stored as received; no range is checked here.
     */
    @JSONField(name = "camera_move_x")
    private Float cameraMoveX;
    @JSONField(name = "camera_move_y")
    private Float cameraMoveY;
    @JSONField(name = "camera_zoom_size")
    private Float cameraZoomSize;

    /**
     * galleryPageIndex and galleryPageNum come from "gallery_page_index" and "gallery_page_num",
     * and each may be null on its own.
     */
    @JSONField(name = "gallery_page_index")
    private Integer galleryPageIndex;
    @JSONField(name = "gallery_page_num")
    private Integer galleryPageNum;

    /**
     * The initializer keeps 0 when "support_feedback" is missing, so getSupportFeedback can never
     * return null, unlike every other getter here.
     */
    @JSONField(name = "support_feedback")
    private int supportFeedback = 0;

    public Float getAudioSize() {
        return audioSize;
    }

    public Integer getAutoFocus() {
        return autoFocus;
    }

    public Integer getAutoTrack() {
        return autoTrack;
    }

    public Float getCameraMoveX() {
        return cameraMoveX;
    }

    public Float getCameraMoveY() {
        return cameraMoveY;
    }

    public Float getCameraZoomSize() {
        return cameraZoomSize;
    }

    public Integer getGalleryPageIndex() {
        return galleryPageIndex;
    }

    public Integer getGalleryPageNum() {
        return galleryPageNum;
    }

    public Integer getMasterType() {
        return masterType;
    }

    public Long getMasterUid() {
        return masterUid;
    }

    public Float getMinAudioSize() {
        return minAudioSize;
    }

    public String getMode() {
        return mode;
    }

    public Integer getMute() {
        return mute;
    }

    public Integer getRealMasterType() {
        return realMasterType;
    }

    public Long getRealMasterUid() {
        return realMasterUid;
    }

    public int getSupportFeedback() {
        return supportFeedback;
    }

    public Integer getVideoMute() {
        return videoMute;
    }

    public void setAudioSize(Float audioSize) {
        this.audioSize = audioSize;
    }

    public void setAutoFocus(Integer autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setAutoTrack(Integer autoTrack) {
        this.autoTrack = autoTrack;
    }

    public void setCameraMoveX(Float cameraMoveX) {
        this.cameraMoveX = cameraMoveX;
    }

    public void setCameraMoveY(Float cameraMoveY) {
        this.cameraMoveY = cameraMoveY;
    }

    public void setCameraZoomSize(Float cameraZoomSize) {
        this.cameraZoomSize = cameraZoomSize;
    }

    public void setGalleryPageIndex(Integer galleryPageIndex) {
        this.galleryPageIndex = galleryPageIndex;
    }

    public void setGalleryPageNum(Integer galleryPageNum) {
        this.galleryPageNum = galleryPageNum;
    }

    public void setMasterType(Integer masterType) {
        this.masterType = masterType;
    }

    public void setMasterUid(Long masterUid) {
        this.masterUid = masterUid;
    }

    public void setMinAudioSize(Float minAudioSize) {
        this.minAudioSize = minAudioSize;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMute(Integer mute) {
        this.mute = mute;
    }

    public void setRealMasterType(Integer realMasterType) {
        this.realMasterType = realMasterType;
    }

    public void setRealMasterUid(Long realMasterUid) {
        this.realMasterUid = realMasterUid;
    }

    public void setSupportFeedback(int supportFeedback) {
        this.supportFeedback = supportFeedback;
    }

    public void setVideoMute(Integer videoMute) {
        this.videoMute = videoMute;
    }
}
