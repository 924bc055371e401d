/*
 * Describes one calendar attachment that travels three ways: as JSON through fastjson, inside
 * Android Parcels, and through Java serialization. writeToParcel and the Parcel constructor are a
 * pair that must list the same fields in the same order with matching types, since a Parcel stores
 * values by position and not by name. Only the first six fields carry explicit JSON keys, and the
 * update time is kept out of JSON output while still being parcelled. isOutlook is an int flag
 * defaulting to 1, which isOutLook reads as a boolean.
 */
package com.baidu.hi.hicalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.io.Serializable;

public class HiCalAttachment extends BaseBean implements Parcelable, Serializable {
    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "size")
    private int mSize;

    @JSONField(name = "key")
    private String mKey;

    /**
     * serialize=false keeps this value out of JSON output, but it still round-trips through
     * writeToParcel.
     */
    @JSONField(serialize = false)
    private long mUpdateTime;

    @JSONField(name = "is_inline")
    private boolean mIsInline;

    @JSONField(name = "content_id")
    private String mContentId;

    private String fileName;
    private String fileId;
    private String url;
    private long ownerId;

    /**
     * Starts at 1, so a newly built attachment reports isOutLook() true until setIsOutlook changes
     * it; the Parcel constructor overwrites it with the parcelled value.
     */
    private int isOutlook = 1;

    /**
     * Parcelable factory: createFromParcel delegates to the Parcel constructor, and newArray
     * allocates an empty array of the requested size.
     */
    public static final Creator<HiCalAttachment> CREATOR = new Creator<HiCalAttachment>() {
        @Override
        public HiCalAttachment createFromParcel(final Parcel in) {
            return new HiCalAttachment(in);
        }

        @Override
        public HiCalAttachment[] newArray(final int size) {
            return new HiCalAttachment[size];
        }
    };

    /**
     * Writes eleven values in a fixed order; adding, removing or reordering one here without the
     * same change in the Parcel constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mSize);
        dest.writeString(mKey);
        dest.writeLong(mUpdateTime);
        // The boolean is stored as byte 1 for true and 0 for false.
        dest.writeByte((byte) (mIsInline ? 1 : 0));
        dest.writeString(mContentId);
        dest.writeString(fileName);
        dest.writeString(fileId);
        dest.writeString(url);
        dest.writeLong(ownerId);
        dest.writeInt(isOutlook);
    }

    /**
     * Reads the values back in exactly writeToParcel's order.
     */
    public HiCalAttachment(Parcel in) {
        mName = in.readString();
        mSize = in.readInt();
        mKey = in.readString();
        mUpdateTime = in.readLong();
        // Any nonzero byte reads as true, which matches the 1/0 encoding used when writing.
        mIsInline = in.readByte() != 0;
        mContentId = in.readString();
        fileName = in.readString();
        fileId = in.readString();
        url = in.readString();
        ownerId = in.readLong();
        isOutlook = in.readInt();
    }

    /**
     * Leaves every field at its default except isOutlook, which is 1.
     */
    public HiCalAttachment() {}

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIsOutlook() {
        return isOutlook;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public int getSize() {
        return mSize;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInline() {
        return mIsInline;
    }

    /**
     * True only when the flag is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isOutLook() {
        return isOutlook == 1;
    }

    public void setContentId(final String contentId) {
        this.mContentId = contentId;
    }

    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setInline(final boolean isInline) {
        this.mIsInline = isInline;
    }

    public void setIsOutlook(final int isOutlook) {
        this.isOutlook = isOutlook;
    }

    public void setKey(final String key) {
        this.mKey = key;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public void setOwnerId(final long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSize(final int size) {
        this.mSize = size;
    }

    public void setUpdateTime(final long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Lists all eleven fields for logging, with the string fields quoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HiCalAttachment{");
        sb.append("mName='").append(mName).append('\'');
        sb.append(", mSize=").append(mSize);
        sb.append(", mKey='").append(mKey).append('\'');
        sb.append(", mUpdateTime=").append(mUpdateTime);
        sb.append(", mIsInline=").append(mIsInline);
        sb.append(", mContentId='").append(mContentId).append('\'');
        sb.append(", fileName='").append(fileName).append('\'');
        sb.append(", fileId='").append(fileId).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", ownerId=").append(ownerId);
        sb.append(", isOutlook=").append(isOutlook);
        sb.append('}');
        return sb.toString();
    }
}
