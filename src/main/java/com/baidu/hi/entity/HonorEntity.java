/*
 * Holds a user's honor display data (frame, picture type, name, detail link and an optional medal)
 * and parses it from a server string. parseHonor accepts two forms. One is a four-part
 * ';'-separated string whose last two parts are Base64. The other is a Base64-encoded JSON object
 * that fastjson maps onto this class. A null or empty input, or any failure while decoding or
 * parsing, gives null.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.eapp.entity.json.MedalsEntity;

/**
 * 用戸段位数据专用实体
 */

public class HonorEntity extends ArHolderA {
    /**
     * Filled only by the JSON path or setMedalInfo; the ';' path leaves it null.
     */
    private MedalInfo medalInfo; // 徽章实体

    private String honorDetailUrl;

    private String honorName;

    private String picType;

    private String photoFrame;

    public HonorEntity() {
    }

    public static HonorEntity parseHonor(String honorStr) {
        if (TextUtils.isEmpty(honorStr)) {
            return null;
        }
        try {
            // A string containing ';' that does not split into exactly four parts falls through
            // and is decoded whole as Base64 JSON. Because split drops trailing empty strings,
            // "a;b;c;" yields three parts and takes this fall-through.
            if (honorStr.contains(";")) {
                String[] params = honorStr.split(";");
                if(params.length == 4) {
                    String photoFrame = params[0];
                    String pciType = params[1];
                    // For example, "f1;png;<name>;<url>" gives photoFrame "f1" and picType "png",
                    // with the name and url Base64-decoded. new String(bytes) uses the platform
                    // default charset.
                    String honorName = new String(Base64.decode(params[2], Base64.DEFAULT));
                    String honorDetailUrl = new String(Base64.decode(params[3], Base64.DEFAULT));
                    return new HonorEntity(photoFrame, pciType, honorName, honorDetailUrl);
                }
            }
            String jsonHonorStr = new String(Base64.decode(honorStr, Base64.DEFAULT));
            return JSON.parseObject(jsonHonorStr, HonorEntity.class);
        } catch (Throwable th) {
            Logger2.error("HonorEntity", "", th);
        }
        return null;
    }

    /**
     * Joins frame and type with a dot, so "f1" and "png" give "f1.png". It returns an empty
     * string, not null, when either part is null or empty.
     */
    public String getHonorMD5AndType(){
        if(!TextUtils.isEmpty(photoFrame) &&!TextUtils.isEmpty(picType)) {
            return photoFrame + "." + picType;
        } else {
            return "";
        }
    }

    /**
     * The parameter order (frame, type, name, url) matches the field order of the ';' format in
     * parseHonor.
     */
    public HonorEntity (String photoFrame, String pciType, String honorName, String honorDetailUrl) {
        this.honorDetailUrl = honorDetailUrl;
        this.honorName = honorName;
        this.picType = pciType;
        this.photoFrame = photoFrame;
    }


    public String getHonorDetailUrl() {
        return honorDetailUrl;
    }

    public String getHonorName() {
        return honorName;
    }

    public MedalInfo getMedalInfo() {
        return medalInfo;
    }

    public String getPhotoFrame() {
        return photoFrame;
    }

    public String getPicType() {
        return picType;
    }

    public void setHonorDetailUrl(String honorDetailUrl) {
        this.honorDetailUrl = honorDetailUrl;
    }

    public void setHonorName(String honorName) {
        this.honorName = honorName;
    }

    public void setMedalInfo(MedalInfo medalInfo) {
        this.medalInfo = medalInfo;
    }

    public void setPhotoFrame(String photoFrame) {
        this.photoFrame = photoFrame;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }


    public static class MedalInfo extends ArHolderA {
        private String desc;
        private String iconDetail;
        private String iconSmall;
        private String type;

        /**
         * Builds a new MedalsEntity on each call, copying the four fields. The icon fields go to
         * setIcon_detail and setIcon_small.
         */
        public MedalsEntity parseToMedalsEntity() {
            MedalsEntity medalsEntity = new MedalsEntity();
            medalsEntity.setDesc(desc);
            medalsEntity.setType(type);
            medalsEntity.setIcon_detail(iconDetail);
            medalsEntity.setIcon_small(iconSmall);
            return medalsEntity;
        }

        public String getDesc() {
            return desc;
        }

        public String getIconDetail() {
            return iconDetail;
        }

        public String getIconSmall() {
            return iconSmall;
        }

        public String getType() {
            return type;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIconDetail(String iconDetail) {
            this.iconDetail = iconDetail;
        }

        public void setIconSmall(String iconSmall) {
            this.iconSmall = iconSmall;
        }

        public void setType(String type) {
            this.type = type;
        }
    }




}
