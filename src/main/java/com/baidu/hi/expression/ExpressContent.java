/*
 * A mutable model for one expression tile. It holds identity (id, packageId, md5, fid), file data
 * (type, size, official), display state (displayType, selected, drawable, resId) and category
 * data. toJson packs only fid, type, official and size into a JSON string, and parseJson reads
 * those same four keys back, leaving every other field untouched. Several setters write a shared
 * field under a second name: setGroupId sets packageId, setOriginType sets official, setState sets
 * status and setFileType sets type.
 */
package com.baidu.hi.expression;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;

/**
 * 表情信息数据模型
 */
public class ExpressContent {
    public static final String LOG_TAG = "ExpressContent";
    /**
     * displayType starts at this value, which matches none of the DISPLAY_TYPE_n constants.
     */
    public final static int DEFAULT_INT = 0; //默认Integer数据
    /**
     * CustomExpression gives DISPLAY_TYPE_1 to the blank add tile it appends outside edit mode,
     * and its click and long-click handlers branch on it.
     */
    public final static int DISPLAY_TYPE_1 = 1;
    public final static int DISPLAY_TYPE_2 = 2;
    public final static int DISPLAY_TYPE_3 = 3;
    public final static int DISPLAY_TYPE_4 = 4;
    public final static int DISPLAY_TYPE_5 = 5;
    public final static int DISPLAY_TYPE_6 = 6;

    public int id;
    public int packageId;
    public String name;
    public String type;
    public String md5;
    public int official;
    public int order;
    public long cid;
    public int sequence;
    public long size;
    public int status;
    public String fid;
    public String gifRes;
    public String expressTranslation;
    public int displayType = DEFAULT_INT; // 显示状态
    /**
     * CustomExpression toggles this flag in edit mode and tracks selected items in a map keyed by
     * md5.
     */
    public boolean selected = false;
    /** 1 marks the tile that adds a custom expression rather than sending one. */
    public int actionType;
    /**
     * Boxed Integer, so it stays null until setResId is called.
     */
    public Integer resId;
    public String dynamicRes;
    public Drawable drawable;
    public int packageIndex; //索引值
    public String expId;

    /**
     * The IntDef limits expType to TYPE_1 through TYPE_5 only at lint time; at runtime any int can
     * be stored.
     */
    @ExpressPackage.ExpressType
    public int expType;
    public String categoryName; //种类名称
    public int cloudPosition; //云端排序位置

    public String toJson() {
        // Builds a fastjson object holding the four keys fid, type, official and size. official
        // and size go in as numbers, e.g. official 1 and size 2048.
        final JSONObject object = new JSONObject();
        object.put("fid", fid);
        object.put("type", type);
        object.put("official", official);
        object.put("size", size);

        return object.toString();
    }

    public void parseJson(String val) {
        // A null or empty string returns at once and leaves all fields as they were.
        if (TextUtils.isEmpty(val)) return;
        try {
            // A JSONException thrown while parsing is caught and logged. If the failure happens in
            // parseObject, no field changes.
            final JSONObject object = JSON.parseObject(val);
            fid = object.getString("fid");
            type = object.getString("type");

            // official is read as a string, so both 1 and "1" in the JSON give 1. A missing key
            // gives null, which is skipped and leaves the old value.
            String temp = object.getString("official");
            if (!TextUtils.isEmpty(temp)) {
                official = Integer.parseInt(temp);
            }
            // size is parsed as a long, so "2048" or 2048 both set size to 2048. A missing key
            // leaves size unchanged.
            temp = object.getString("size");
            if (!TextUtils.isEmpty(temp)) {
                size = Long.parseLong(temp);
            }
        }catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The group of an emotion is the package it belongs to (0: custom faces). */
    public void setGroupId(int groupId) {
        this.packageId = groupId;
    }

    /** Origin type of a face ("o" in the face xml), stored in the official column. */
    public void setOriginType(int originType) {
        this.official = originType;
    }

    /**
     * Writes status, the same field as setStatus.
     */
    public void setState(int state) {
        this.status = state;
    }

    /** The file type (jpg, gif ...) is kept in the type column. */
    public void setFileType(String fileType) {
        this.type = fileType;
    }

    public String getFileType() {
        return type;
    }

    /** Text that finds the emotion in a message: its name. */
    public String getKeyword() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getCid() {
        return cid;
    }

    public int getCloudPosition() {
        return cloudPosition;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getDynamicRes() {
        return dynamicRes;
    }

    public String getFid() {
        return fid;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public int getOfficial() {
        return official;
    }

    public int getOrder() {
        return order;
    }

    public int getPackageId() {
        return packageId;
    }

    public Integer getResId() {
        return resId;
    }

    public int getSequence() {
        return sequence;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCloudPosition(int cloudPosition) {
        this.cloudPosition = cloudPosition;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDynamicRes(String dynamicRes) {
        this.dynamicRes = dynamicRes;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Log output labels packageId as packageID and selected as isSelect, so search logs by
        // those names.
        return "ExpressContent{" +
                "displayType=" + displayType +
                ", id=" + id +
                ", packageID=" + packageId +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", md5='" + md5 + '\'' +
                ", official=" + official +
                ", order=" + order +
                ", cid=" + cid +
                ", sequence=" + sequence +
                ", size=" + size +
                ", status=" + status +
                ", fid='" + fid + '\'' +
                ", gifRes='" + gifRes + '\'' +
                ", expressTranslation='" + expressTranslation + '\'' +
                ", isSelect=" + selected +
                ", resId=" + resId +
                ", dynamicRes='" + dynamicRes + '\'' +
                ", drawable=" + drawable +
                ", packageIndex=" + packageIndex +
                ", expId='" + expId + '\'' +
                ", expType=" + expType +
                ", categoryName='" + categoryName + '\'' +
                ", cloudPosition=" + cloudPosition +
                '}';
    }
}
