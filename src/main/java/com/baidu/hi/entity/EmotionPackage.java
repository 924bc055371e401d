/*
 * Holds one emoticon package's metadata as public fields with accessors, and lets Android pass it
 * between components as a Parcelable. A Parcel is read back by position, so writeToParcel and
 * readFromParcel must handle the same thirteen fields in the same order. CREATOR rebuilds
 * instances through the package-private Parcel constructor. The selected flag is never written to
 * the parcel, so any copy made from a parcel starts unselected.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表情实体类
 *
 */
public class EmotionPackage implements Parcelable {

    /**
     * 表情ID
     */
    public int emotionId;

    /**
     * 名称
     */
    public String name;

    /**
     * 数量
     */
    public int amount;

    /**
     * 大小
     */
    public long size;

    /**
     * 描述
     */
    public String description;

    /**
     * 是否推荐
     */
    public int isRecommendation;

    /**
     * 状态
     */
    public int status;

    /**
     * 类型
     */
    public int type;

    /**
     * 排序
     */
    public int order;

    /**
     * 表情url
     */
    public String url;

    /**
     * 略缩图
     */
    public String thumbnail;

    /**
     * 表情包的价格
     */
    public String price;

    /**
     * 表情包的等级
     */
    public int rank;

    /**
     * 是否被选中(不做持久化)
     */
    private boolean selected;

    /**
     * 表情实体类parcel相关方法
     */
    public static final Parcelable.Creator<EmotionPackage> CREATOR = new Parcelable.Creator<EmotionPackage>() {

        @Override
        public EmotionPackage createFromParcel(Parcel source) {
            // Delegates to parseFromParcel, which calls the Parcel constructor, so every
            // unparcelled package is filled by readFromParcel.
            return parseFromParcel(source);
        }

        @Override
        public EmotionPackage[] newArray(int size) {
            // Returns an array of nulls; the framework fills the slots itself.
            return createArray(size);
        }

        /**
         * 从parcel创建表情
         *
         * @param parcel
         * @return 表情
         */
        public EmotionPackage parseFromParcel(Parcel parcel) {
            return new EmotionPackage(parcel);
        }

        /**
         * 创建表情数组
         *
         * @param size
         * @return 表情数组
         */
        public EmotionPackage[] createArray(int size) {
            return new EmotionPackage[size];
        }
    };

    public EmotionPackage() {
    }

    /**
     * Package-private, so outside code goes through CREATOR rather than reading a Parcel directly;
     * the Parcel must be positioned at data written by writeToParcel.
     */
    EmotionPackage(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Takes an int rather than a boolean and stores it as-is; there is no matching getter, so
     * readers use the public isRecommendation field.
     */
    public void setRecommendation(int isRecommendation) {
        this.isRecommendation = isRecommendation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Mirrors writeToParcel value for value, for example emotionId, then name, then amount; if one
     * read is moved, every later field takes its neighbour's value. selected is not read, so it
     * keeps its default of false.
     */
    private void readFromParcel(Parcel parcel) {
        this.emotionId = parcel.readInt();
        this.name = parcel.readString();
        this.amount = parcel.readInt();
        this.size = parcel.readLong();
        this.description = parcel.readString();
        this.isRecommendation = parcel.readInt();
        this.status = parcel.readInt();
        this.type = parcel.readInt();
        this.url = parcel.readString();
        this.thumbnail = parcel.readString();
        this.price = parcel.readString();
        this.rank = parcel.readInt();
        this.order = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in readFromParcel at the same position, or
        // unparcelling shifts all later values.
        dest.writeInt(this.emotionId);
        dest.writeString(this.name);
        dest.writeInt(this.amount);
        dest.writeLong(this.size);
        dest.writeString(this.description);
        dest.writeInt(this.isRecommendation);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
        dest.writeString(this.price);
        dest.writeInt(this.rank);
        dest.writeInt(this.order);
    }

    @Override
    public String toString() {
        // The label reads Expression and emotionID, not the class and field names; selected is
        // left out.
        return "Expression[emotionID=" + emotionId + ", name=" + name
                + ", amount=" + amount + ", size=" + size + ", description="
                + description + ", isRecommendation=" + isRecommendation
                + ", status=" + status + ", type=" + type + ", url=" + url
                + ", thumbnail=" + thumbnail + ", price=" + price + ", rank="
                + rank + ", order=" + order + "]";
    }
}
