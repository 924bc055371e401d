/*
 * Holds one chunk of a file for a multipart share upload: its part number, file and upload ids,
 * hash, tag, signature, byte range and upload state. It travels between Android components as a
 * Parcelable. Identity rests on the part number alone, because equals and hashCode look at nothing
 * else, so two parts with the same number count as one in sets and maps. writeToParcel and
 * readFromParcel must keep the same field order, and uploaded is not written, so a parcelled copy
 * always comes back with uploaded false.
 */
package com.baidu.hi.file.fileshare;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 分片信息对象
 */

public class FShareFilePart implements Parcelable {

    /**
     * The part number is the only key used by equals and hashCode, so changing it on an object
     * already stored in a HashSet or HashMap strands it under its old hash.
     */
    public int partNum;
    public String fileId;
    public String uploadId;
    public int fileType;
    public String md5;
    public String eTag;
    public String sign;
    public long startOffset;
    public long fileSize;
    //是否已经上传过了
    public boolean uploaded;
    //是否已经存在
    public boolean existed;

    public FShareFilePart() {
    }

    public FShareFilePart(int partNum) {
        this.partNum = partNum;
    }

    /**
     * Builds the part straight from a Parcel. readFromParcel is final, so no subclass override can
     * run during construction.
     */
    public FShareFilePart(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The getClass comparison, unlike instanceof, makes a subclass instance unequal to a plain
        // FShareFilePart even when the part numbers match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FShareFilePart other = (FShareFilePart) obj;
        // Only the part number is compared: part 3 of file A equals part 3 of file B, whatever
        // their offsets, ids or hashes.
        return partNum == other.partNum;
    }

    public String getETag() {
        return eTag;
    }

    /**
     * 返回文件id
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * 返回文件分片的大小
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 返回文件分片类型
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * 返回文件分片的md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 返回分片号
     */
    public int getPartNum() {
        return partNum;
    }

    /**
     * 返回分片对应的sign值
     */
    public String getSign() {
        return sign;
    }

    /**
     * 返回分片对应的在文件中开始位置
     */
    public long getStartOffset() {
        return startOffset;
    }

    /**
     * 返回uploadID
     */
    public String getUploadId() {
        return uploadId;
    }

    @Override
    public int hashCode() {
        // The hash is the part number itself, which matches equals: parts that are equal always
        // hash the same.
        return partNum;
    }

    public boolean isExisted() {
        return existed;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    /**
     * 设置是否已经存在对应的分片内容
     */
    public void setExisted(boolean paramExisted) {
        this.existed = paramExisted;
    }

    /**
     * 文件id
     */
    public void setFileId(String paramFileId) {
        this.fileId = paramFileId;
    }

    /**
     * 分片的文件大小
     */
    public void setFileSize(long paramFileSize) {
        this.fileSize = paramFileSize;
    }

    /**
     * 分片的文件类型
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * 分片的md5值
     */
    public void setMd5(String paramMd5) {
        this.md5 = paramMd5;
    }

    /**
     * 分片号
     */
    public void setPartNum(int paramPartNum) {
        this.partNum = paramPartNum;
    }

    /**
     * 分片的sign值
     */
    public void setSign(String paramSign) {
        this.sign = paramSign;
    }

    /**
     * 分片在文件上的起点偏移
     */
    public void setStartOffset(long paramStartOffset) {
        this.startOffset = paramStartOffset;
    }

    @Override
    @NonNull
    public String toString() {
        return "FShareFilePart [fileId=" + this.fileId + " uploadId=" + this.uploadId + " type=" + this.fileType
                + " num=" + this.partNum + ", md5=" + this.md5 + ", eTag=" + this.eTag + ", sign=" + this.sign
                + ", start=" + this.startOffset + ", size=" + this.fileSize + ", uploaded=" + this.uploaded
                + ", existed=" + this.existed + "]";
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * 设置是否已经上传过了
     */
    public void setUploaded(boolean paramUploaded) {
        this.uploaded = paramUploaded;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeString(this.uploadId);
        dest.writeInt(this.fileType);
        dest.writeInt(this.partNum);
        dest.writeString(this.md5);
        dest.writeString(this.eTag);
        dest.writeString(this.sign);
        dest.writeLong(this.startOffset);
        dest.writeLong(this.fileSize);
        // existed is written as 1 or 0, and uploaded is not written at all, so it defaults to
        // false after unparcelling.
        dest.writeInt(this.existed ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, two ints, three strings, two
     * longs, then one int. Swapping any two reads shifts values into the wrong fields without
     * raising an error.
     */
    public final void readFromParcel(Parcel parcel) {
        this.fileId = parcel.readString();
        this.uploadId = parcel.readString();
        this.fileType = parcel.readInt();
        this.partNum = parcel.readInt();
        this.md5 = parcel.readString();
        this.eTag = parcel.readString();
        this.sign = parcel.readString();
        this.startOffset = parcel.readLong();
        this.fileSize = parcel.readLong();
        // Only the exact value 1 maps to true, and any other int maps to false.
        this.existed = parcel.readInt() == 1;
    }

    /**
     * Android needs this static CREATOR to rebuild parts and arrays of parts from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<FShareFilePart> CREATOR = new Parcelable.Creator<FShareFilePart>() {

        @Override
        public FShareFilePart createFromParcel(Parcel source) {
            return new FShareFilePart(source);
        }

        @Override
        public FShareFilePart[] newArray(int size) {
            return new FShareFilePart[size];
        }
    };
}
