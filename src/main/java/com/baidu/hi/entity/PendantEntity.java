/*
 * Builds a pendant record from a compact string, either a semicolon-separated color, picture type
 * and base64 name, or a base64 JSON object that may also carry medal details. parsePendant chooses
 * the form and returns null on failure; getHonorMD5AndType joins the color and picture type into a
 * file name; MedalInfo.parseToMedalsEntity copies medal fields into a MedalsEntity.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.utils.LogUtil;

import newhome.BaseEntity;

/**
 * 挂件格式：金花;图片类型;金花名称(base64编码);
 * 否则整串为 base64 编码的 JSON
 */
public class PendantEntity extends BaseEntity{

    /**
     * Holds the first part of the split string and forms the base of the file name built by
     * getHonorMD5AndType.
     */
    private String goldenFlower;
    private String picType;
    /**
     * Only the JSON form can fill this; the split form leaves it null.
     */
    private MedalInfo medalInfo;
    private String flowerName;


    public PendantEntity() {
    }

    /**
     * The color argument is stored in goldenFlower.
     */
    public PendantEntity(String color, String picType,String flowerName){
        this.flowerName = flowerName;
        this.picType = picType;
        this.goldenFlower = color;
    }

    /**
     * Returns null for null or empty input, or when decoding or parsing throws. Only input that
     * splits into three or four parts is read as color;picType;base64 name. Anything else, even
     * with ';', is decoded whole as base64 JSON.
     */
    public static PendantEntity parsePendant(String pendantString){
        PendantEntity pendantEntity;
        if(TextUtils.isEmpty(pendantString)){
            return null;
        }
        try {
            if(pendantString.contains(";")){
                // split drops trailing empty strings, so "a;b;c;" gives three parts and "a;b;c;d"
                // gives four; both are read here. The fourth part is never read.
                String[] pendants = pendantString.split(";");
                // For example "x;y;z" gives color x, picture type y and z decoded as the name;
                // "a;;c" still counts as three parts with an empty picture type, and ";;;" splits
                // to zero parts and falls through to the JSON path.
                if(pendants.length == 3 || pendants.length == 4){
                    String color = pendants[0];
                    String picType = pendants[1];
                    // new String without a charset decodes the bytes with the platform default
                    // charset; invalid base64 throws and is caught below, giving null.
                    String flowerName = new String(Base64.decode(pendants[2], Base64.DEFAULT));
                    return new PendantEntity(color,picType,flowerName);
                }
            }
            // Reached for strings without ';' and for those whose part count is not three or four.
            String parseString = new String(Base64.decode(pendantString, Base64.DEFAULT));
            pendantEntity = JSON.parseObject(parseString,PendantEntity.class);
            return pendantEntity;
        } catch (Throwable e) {
            LogUtil.e("PendantEntity", "", e);
        }
        return null;
    }

    public String getFlowerName() {
        return flowerName;
    }

    public String getGoldenFlower() {
        return goldenFlower;
    }

    /**
     * 由 MD5 和 type 组成的图片文件名
     *
     * @return  缺少 MD5 或 type 时返回空
     */
    public String getHonorMD5AndType(){
        // Example: goldenFlower "abc" with picType "png" returns "abc.png".
        if(TextUtils.isEmpty(this.goldenFlower) || TextUtils.isEmpty(picType)){
            return "";
        }
        return goldenFlower + "." + picType;
    }
    public MedalInfo getMedalInfo() {
        return medalInfo;
    }

    public String getPicType() {
        return picType;
    }

    public void setFlowerName(String flowerName) {
        this.flowerName = flowerName;
    }

    public void setGoldenFlower(String goldenFlower) {
        this.goldenFlower = goldenFlower;
    }

    public void setMedalInfo(MedalInfo medalInfo) {
        this.medalInfo = medalInfo;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public static class MedalInfo extends BaseEntity{

        private String desc;
        private String iconDetail;
        private String iconSmall;
        private String reason;
        /**
         * The JSON key show_time is bound to showTime; the other fields keep their own names as
         * keys.
         */
        @JSONField(name = "show_time")
        private String showTime;
        private String type;

        public String getDesc() {
            return desc;
        }

        public String getIconDetail() {
            return iconDetail;
        }

        public String getIconSmall() {
            return iconSmall;
        }

        public String getReason() {
            return reason;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getType() {
            return type;
        }


        /**
         * 转换为 {@link MedalsEntity}
         * @return MedalsEntity
         */
        public MedalsEntity parseToMedalsEntity(){
            // Each field is copied one to one into a new MedalsEntity, with iconDetail and
            // iconSmall going to setIcon_detail and setIcon_small; values pass as they are, nulls
            // included.
            MedalsEntity medalInfoEntity = new MedalsEntity();
            medalInfoEntity.setDesc(desc);
            medalInfoEntity.setType(type);
            medalInfoEntity.setIcon_detail(iconDetail);
            medalInfoEntity.setIcon_small(iconSmall);
            medalInfoEntity.setReason(reason);
            medalInfoEntity.setShowTime(showTime);
            return medalInfoEntity;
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

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
