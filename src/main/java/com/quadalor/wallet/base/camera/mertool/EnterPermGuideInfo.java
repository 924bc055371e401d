/*
 * Serializable settings for the camera and photo permission guide screens: two on/off flags
 * defaulting to 1, and one GuideInfo for each kind. The outer getters create a missing GuideInfo
 * and stamp its type, and each GuideInfo fills its empty texts with default wording chosen by that
 * type.
 */
package com.quadalor.wallet.base.camera.mertool;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 开启权限引导页信息定义类
 */
public class EnterPermGuideInfo implements Serializable {

    private GuideInfo cameraGuide;
    private GuideInfo photoGuide;

    public GuideInfo getCameraGuide() {
        // Created on first read, so callers never get null; a guide set through setCameraGuide is
        // used instead, but it still gets type 0 below.
        if (cameraGuide == null) {
            cameraGuide = new GuideInfo();
        }
        // Set on every call, which overrides any type stored in an injected or deserialized
        // GuideInfo.
        cameraGuide.setCameraType(0); //相机固定为0
        return cameraGuide;
    }

    public GuideInfo getPhotoGuide() {
        if (photoGuide == null) {
            photoGuide = new GuideInfo();
        }
        photoGuide.setCameraType(1); //相册固定为1
        return photoGuide;
    }

    public int isShowPermGuide() {
        return isShowPermGuide;
    }

    public int isShowRejectGuide() {
        return isShowRejectGuide;
    }

    /**
     * 是否展示拍摄及相册权限引导：1：展示 0：不展示
     */
    private int isShowPermGuide = 1;

    /**
     * 是否展示拍摄及相册拒绝权限提示：1：展示 0：不展示
     */
    private int isShowRejectGuide = 1;

    public void setCameraGuide(GuideInfo cameraGuide) {
        this.cameraGuide = cameraGuide;
    }

    public void setIsShowPermGuide(int isShowPermGuide) {
        this.isShowPermGuide = isShowPermGuide;
    }

    public void setIsShowRejectGuide(int isShowRejectGuide) {
        this.isShowRejectGuide = isShowRejectGuide;
    }

    public void setPhotoGuide(GuideInfo photoGuide) {
        this.photoGuide = photoGuide;
    }

    public static class GuideInfo implements Serializable {

        private int cameraType; //0：相机 1：相册

        public int getCameraType() {
            return cameraType;
        }

        public void setCameraType(int cameraType) {
            this.cameraType = cameraType;
        }

        private String aimTitle;

        public String getAimTitle() {
            // An empty or null title is replaced by the default for the current type and stored,
            // so the first read fixes it; for example, with cameraType 1 the storage wording is
            // kept even if the type later becomes 0.
            if (TextUtils.isEmpty(aimTitle)) {
                aimTitle = (cameraType==0) ? "示例应用申请获取相机权限" : "示例应用申请获取存储权限";
            }
            return aimTitle;
        }

        public void setAimTitle(String aimTitle) {
            this.aimTitle = aimTitle;
        }

        private String aimDesc;

        public String getAimDesc() {
            if (TextUtils.isEmpty(aimDesc)) {
                aimDesc = (cameraType==0) ?
                        "为确保你能够使用扫一扫、拍摄图片等服务，示例应用需要申请你的相机权限。允许后，你可以随时通过手机系统设置对授权进行管理。" :
                        "为确保你能够使用图片上传、身份验证等服务，示例应用需要申请你的设备存储权限。允许后，你可以随时通过手机系统设置对授权进行管理。";
            }
            return aimDesc;
        }

        public void setAimDesc(String aimDesc) {
            this.aimDesc = aimDesc;
        }

        private String rejectTitle;

        public String getRejectTitle() {
            // Like the other texts, the reject title switches on cameraType: only 0 selects the
            // camera wording, and any other value selects the album wording.
            if (TextUtils.isEmpty(rejectTitle)) {
                rejectTitle = (cameraType==0) ? "请开启相机权限" : "请开启相册权限";
            }
            return rejectTitle;
        }

        public void setRejectTitle(String rejectTitle) {
            this.rejectTitle = rejectTitle;
        }

        private String rejectDesc;

        public String getRejectDesc() {
            if (TextUtils.isEmpty(rejectDesc)) {
                rejectDesc = (cameraType==0) ?
                        "由于示例应用未获得相机权限，暂时无法为您提供扫码、拍照、身份验证等功能，请您前往手机系统设置授权相机权限" :
                        "由于示例应用未获得相册权限，暂时无法为您提供图片上传、身份验证等功能，请您前往手机系统设置授权相册权限";
            }
            return rejectDesc;
        }

        public void setRejectDesc(String rejectDesc) {
            this.rejectDesc = rejectDesc;
        }
    }
}
