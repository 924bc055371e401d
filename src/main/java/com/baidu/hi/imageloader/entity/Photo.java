/*
 * Carries one picked photo or video item, with its local path, id, selection and full-image flags,
 * thumbnail path, modification time and orientation. It crosses process boundaries as a
 * Parcelable. writeToParcel and readFromParcel must keep the same field order and types, because a
 * Parcel is read back in sequence without field names. Only part of the fields travel in the
 * parcel. messageChat, dateToken, photoDuration, type, mediaType, timestamp, index, width and
 * height come back at their default values after unparcelling.
 */
package com.baidu.hi.imageloader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import sc.BaseStatusEntity;

public class Photo implements Parcelable {
    public String photoPath;//本地路径
    public long photoId;//图片id
    public boolean isChecked;
    /**
     * Not parcelled, so it is null on a Photo rebuilt from a Parcel. The copy constructor passes
     * on the same reference.
     */
    public BaseStatusEntity messageChat;
    public String dateToken;
    public boolean isFullImage = false;//是否为原图
    public boolean isFullImageDownloading = false;//原图是否加载中
    public boolean isFromCamera = false;
    public boolean isVideo = false;
    public long photoDuration;
    public String type;
    public int selectedPosition;
    public int mediaType;//媒体类型
    public String thumbnailPath = null;
    /**
     * The default of -1 passes through a parcel round trip unchanged.
     */
    public long lastModified = -1;//图片最后修改时间
    public long timestamp;
    public int index;
    public int orientation;//图片方向
    public int rotation;//图片角度
    public int width;//measured pixel width, not parcelled
    public int height;//measured pixel height, not parcelled

    /**
     * createFromParcel hands off to Photo(Parcel), which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public Photo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public final void readFromParcel(final Parcel pc) {

        /*---------------------必须按照序列化的顺序，一个个的读出来---------------------*/

        this.photoPath = pc.readString();
        this.photoId = pc.readLong();
        this.selectedPosition = pc.readInt();
        // Each flag travels as a one-element array. readBooleanArray throws unless the array it is
        // given has the same length as the one written, which is 1 here.
        boolean[] boolCache = new boolean[1];
        pc.readBooleanArray(boolCache);
        this.isChecked = boolCache[0];
        boolCache = new boolean[1];
        pc.readBooleanArray(boolCache);
        this.isFullImage = boolCache[0];
        boolCache = new boolean[1];
        pc.readBooleanArray(boolCache);
        this.isFullImageDownloading = boolCache[0];
        boolCache = new boolean[1];
        pc.readBooleanArray(boolCache);
        this.isFromCamera = boolCache[0];
        boolCache = new boolean[1];
        pc.readBooleanArray(boolCache);
        this.isVideo = boolCache[0];
        // Read after the five boolean arrays, matching its place in writeToParcel.
        this.thumbnailPath = pc.readString();
        this.lastModified = pc.readLong();
        this.orientation = pc.readInt();
        this.rotation = pc.readInt();
    }

    /**
     * 序列化类
     */
    @Override
    public void writeToParcel(final Parcel pc, final int arg1) {

        /*---------------------以下顺序不能改变,否则在反序列化的时候就读取类型不对应---------------------*/

        pc.writeString(this.photoPath);
        pc.writeLong(this.photoId);
        pc.writeInt(this.selectedPosition);
        // Each boolean is written as a fresh one-element array: five flags in the order isChecked,
        // isFullImage, isFullImageDownloading, isFromCamera, isVideo. readFromParcel expects
        // exactly that order.
        boolean[] boolCache = new boolean[1];
        boolCache[0] = isChecked;
        pc.writeBooleanArray(boolCache);
        boolCache = new boolean[1];
        boolCache[0] = isFullImage;
        pc.writeBooleanArray(boolCache);
        boolCache = new boolean[1];
        boolCache[0] = isFullImageDownloading;
        pc.writeBooleanArray(boolCache);
        boolCache = new boolean[1];
        boolCache[0] = isFromCamera;
        pc.writeBooleanArray(boolCache);
        boolCache = new boolean[1];
        boolCache[0] = isVideo;
        pc.writeBooleanArray(boolCache);
        pc.writeString(this.thumbnailPath);
        pc.writeLong(this.lastModified);
        pc.writeInt(this.orientation);
        pc.writeInt(this.rotation);
    }

    /**
     * All other fields keep their declared defaults, for example lastModified -1 and isVideo
     * false.
     */
    public Photo(String _path) {
        this.photoPath = _path;
    }

    /**
     * This is the only constructor that sets mediaType.
     */
    public Photo(String photoPath, long photoId, boolean isChecked, BaseStatusEntity messageChat, int mediaType) {
        this.photoPath = photoPath;
        this.photoId = photoId;
        this.isChecked = isChecked;
        this.messageChat = messageChat;
        this.mediaType = mediaType;
    }

    /**
     * Copies the same fields that are parcelled, plus the messageChat reference. mediaType,
     * dateToken, type, photoDuration, timestamp, index, width and height stay at their defaults.
     */
    public Photo(Photo photo) {
        this.photoPath = photo.photoPath;
        this.photoId = photo.photoId;
        this.isChecked = photo.isChecked;
        this.messageChat = photo.messageChat;
        this.isFullImage = photo.isFullImage;
        this.isFullImageDownloading = photo.isFullImageDownloading;
        this.isFromCamera = photo.isFromCamera;
        this.isVideo = photo.isVideo;
        this.selectedPosition = photo.selectedPosition;
        this.thumbnailPath = photo.thumbnailPath;
        this.lastModified = photo.lastModified;
        this.orientation = photo.orientation;
        this.rotation = photo.rotation;
    }

    public Photo(Parcel pc) {
        readFromParcel(pc);
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out thumbnailPath, lastModified, orientation, rotation and the size fields.
        return "Photo{"
                + "photoPath='" + photoPath + '\''
                + ", photoId=" + photoId
                + ", isChecked=" + isChecked
                + ", messageChat=" + messageChat
                + ", dateToken='" + dateToken + '\''
                + ", isFullImage=" + isFullImage
                + ", isFullImageDownloading=" + isFullImageDownloading
                + ", isFromCamera=" + isFromCamera
                + ", isVideo=" + isVideo
                + ", photoDuration=" + photoDuration
                + ", type='" + type + '\''
                + ", selectedPosition=" + selectedPosition + '}';
    }
}
