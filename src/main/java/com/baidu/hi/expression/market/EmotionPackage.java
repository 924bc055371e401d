/*
 * Holds the fields of one emotion package as public mutable values with plain getters and setters,
 * and carries them between components through Parcelable. writeToParcel and readFromParcel must
 * visit the thirteen parceled fields in the same order and with the same types, because a Parcel
 * stores values by position and carries no field names. The checked and deleted flags are not
 * parceled, so a copy rebuilt from a Parcel starts with both false; the my-emotions screen sets
 * checked from list clicks.
 */
package com.baidu.hi.expression.market;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 表情对象
 */
public class EmotionPackage implements Parcelable {

    /** 表情ID */
    public int emotionId;
    /** 表情名 */
    public String name;
    /** 表情数量 */
    public int amount;
    /** 表情大小 */
    public long size;
    /** 表情描述 */
    public String description;
    /** 是否推荐 */
    public int isRecommendation;
    /** 表情状态 */
    public int status;
    /** 表情种类 */
    public int type;
    /** 下载url */
    public String url;
    /** 缩略图 */
    public String thumbnail;
    /** 价格 */
    public String price;
    /** 表情排名 */
    public int rank;
    /** 表情排序 */
    public int order;
    /** 是否选中 */
    public boolean checked;
    /** Set by a confirmed delete of the checked packages; updateEmotionPackageOrder removes it. */
    public boolean deleted;

    public int getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public int getIsRecommendation() {
        return isRecommendation;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getRank() {
        return rank;
    }

    public int getOrder() {
        return order;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    /** The package id is the emotionId. */
    public int getId() {
        return emotionId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public void setIsRecommendation(int isRecommendation) {
        this.isRecommendation = isRecommendation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that would need special parcel
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: int, String, int, long, and so on. A new field must
        // be added at the same position here and in readFromParcel, or every later value is read
        // from the wrong slot.
        dest.writeInt(emotionId);
        dest.writeString(name);
        dest.writeInt(amount);
        dest.writeLong(size);
        dest.writeString(description);
        dest.writeInt(isRecommendation);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(price);
        dest.writeInt(rank);
        dest.writeInt(order);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<EmotionPackage> CREATOR = new Creator<EmotionPackage>() {
        @Override
        public EmotionPackage createFromParcel(Parcel source) {
            return new EmotionPackage(source);
        }

        @Override
        public EmotionPackage[] newArray(int size) {
            return new EmotionPackage[size];
        }
    };

    /**
     * Fills every parceled field from source, while checked and deleted keep their default false.
     */
    public EmotionPackage(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Final so the constructor above cannot run a subclass override on a half-built object. There
     * is exactly one read call per write call in writeToParcel, in the same order.
     */
    public final void readFromParcel(Parcel source) {
        emotionId = source.readInt();
        name = source.readString();
        amount = source.readInt();
        size = source.readLong();
        description = source.readString();
        isRecommendation = source.readInt();
        status = source.readInt();
        type = source.readInt();
        url = source.readString();
        thumbnail = source.readString();
        price = source.readString();
        rank = source.readInt();
        order = source.readInt();
    }

    /**
     * Leaves all ints and longs at zero, strings null and both flags false, for callers that fill
     * the fields through the setters.
     */
    public EmotionPackage() {
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the parceled fields, so checked and deleted are left out; null strings print
        // as "null".
        return "Expression[" + "emotionID=" + emotionId + ", name=" + name + ", amount=" + amount + ", size=" + size
                + ", description=" + description + ", isRecommendation=" + isRecommendation + ", status=" + status
                + ", type=" + type + ", url=" + url + ", thumbnail=" + thumbnail + ", price=" + price + ", rank="
                + rank + ", order=" + order + "]";
    }
}
