/*
 * Describes one image or video picked from the photo album, with its path, ID, selection and
 * full-image flags, and passes it between Android components as a Parcelable. writeToParcel and
 * readFromParcel share a fixed field order, and CREATOR rebuilds instances through the
 * package-private Parcel constructor. Only part of the state crosses a parcel: messageChat,
 * dateToken, orientation, photoDuration and type come back at their defaults. The copy constructor
 * also shares the messageChat reference rather than cloning it.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import sc.BaseStatusEntity;

/**
 * 相册里的图片实体对象
 *
 */
public class Photo implements Parcelable{
    public String photoPath;
    public long photoId;
    /**
     * Not parcelled, so it is null in any Photo rebuilt by CREATOR.
     */
    public BaseStatusEntity messageChat;
    public boolean isChecked;
    /**
     * Neither parcelled nor copied; it appears only in toString.
     */
    public String dateToken;
    public boolean isFullImage = false;
    public boolean isFullImageDownloading = false;
    public boolean isFromCamera = false;
    public boolean isVideo = false;
    /**
     * Neither parcelled nor copied by the copy constructor.
     */
    public int orientation;
    public String photoExtra = null;
    /**
     * Starts at -1, and is parcelled and copied, so -1 survives a round trip.
     */
    public long photoOffset = -1;

    // 不参与序列化，可能会丢失
    public long photoDuration;
    /**
     * Like photoDuration, this is not parcelled.
     */
    public String type;

    /**
     * Parcelled as the third value, right after photoId.
     */
    public int selectedPosition;

    public Photo() {
        isChecked = false;
        isFullImage = false;
        isFullImageDownloading = false;
        isFromCamera = false;
    }

    /**
     * Sets only the path; photoId is 0, photoOffset -1 and every flag false.
     */
    public Photo(String path) {
        photoPath = path;
    }

    /**
     * Copies the messageChat reference, so the copy and the original share one messageChat object.
     * dateToken, orientation, photoDuration and type are not copied and keep their field
     * defaults.
     */
    public Photo(Photo otherPhoto) {
        photoPath = otherPhoto.photoPath;
        photoId = otherPhoto.photoId;
        isChecked = otherPhoto.isChecked;
        messageChat = otherPhoto.messageChat;
        isFullImage = otherPhoto.isFullImage;
        isFullImageDownloading = otherPhoto.isFullImageDownloading;
        isFromCamera = otherPhoto.isFromCamera;
        isVideo = otherPhoto.isVideo;
        selectedPosition = otherPhoto.selectedPosition;
        photoExtra = otherPhoto.photoExtra;
        photoOffset = otherPhoto.photoOffset;
    }

    /**
     * photoExtra stays null and photoOffset -1 here.
     */
    public Photo(String photoPath, long photoId, boolean isChecked,
            BaseStatusEntity messageChat) {
        this.photoPath = photoPath;
        this.photoId = photoId;
        this.isChecked = isChecked;
        this.messageChat = messageChat;
        isFullImage = false;
        isFullImageDownloading = false;
        isFromCamera = false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes photoPath, photoId, selectedPosition, five booleans, photoExtra, then
        // photoOffset.
        dest.writeString(photoPath);
        dest.writeLong(photoId);
        dest.writeInt(selectedPosition);
        // Each flag goes out as its own one-element array, so the reader must pass a one-element
        // array for each one, in this order.
        dest.writeBooleanArray(new boolean[] { isChecked });
        dest.writeBooleanArray(new boolean[] { isFullImage });
        dest.writeBooleanArray(new boolean[] { isFullImageDownloading });
        dest.writeBooleanArray(new boolean[] { isFromCamera });
        dest.writeBooleanArray(new boolean[] { isVideo });
        dest.writeString(photoExtra);
        dest.writeLong(photoOffset);
    }

    /**
     * Reached through CREATOR; fills the parcelled fields, and the rest keep their initializers.
     */
    Photo(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        photoPath = in.readString();
        photoId = in.readLong();
        selectedPosition = in.readInt();

        // readBooleanArray fills a caller-made array whose length must equal the length written,
        // which is 1.
        boolean[] checkArray = new boolean[1];
        in.readBooleanArray(checkArray);
        isChecked = checkArray[0];

        boolean[] fullImageArray = new boolean[1];
        in.readBooleanArray(fullImageArray);
        isFullImage = fullImageArray[0];

        boolean[] fullImageDownloadingArray = new boolean[1];
        in.readBooleanArray(fullImageDownloadingArray);
        isFullImageDownloading = fullImageDownloadingArray[0];

        boolean[] isFromCameraArray = new boolean[1];
        in.readBooleanArray(isFromCameraArray);
        isFromCamera = isFromCameraArray[0];

        boolean[] isVideoArray = new boolean[1];
        in.readBooleanArray(isVideoArray);
        isVideo = isVideoArray[0];

        photoExtra = in.readString();

        // Read last because writeToParcel writes it last.
        photoOffset = in.readLong();
    }

    /**
     * 使用Creator可以直接生成被序列化的类.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

        @Override
        public Photo createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public Photo[] newArray(int size) {
            // The returned slots are null until the framework fills them.
            return createArray(size);
        }

        /**
         * 从parcel创建图片
         *
         * @param parcel
         * @return 图片
         */
        public Photo parseFromParcel(Parcel parcel) {
            return new Photo(parcel);
        }

        /**
         * 创建图片数组
         *
         * @param size
         * @return 图片数组
         */
        public Photo[] createArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public String toString() {
        // Prints dateToken, photoDuration and type even though they are not parcelled, and leaves
        // out photoExtra, photoOffset and orientation.
        return "Photo{" +
                "photoPath='" + photoPath + '\'' +
                ", photoId=" + photoId +
                ", isChecked=" + isChecked +
                ", messageChat=" + messageChat +
                ", dateToken='" + dateToken + '\'' +
                ", isFullImage=" + isFullImage +
                ", isFullImageDownloading=" + isFullImageDownloading +
                ", isFromCamera=" + isFromCamera +
                ", isVideo=" + isVideo +
                ", photoDuration=" + photoDuration +
                ", type='" + type + '\'' +
                ", selectedPosition=" + selectedPosition +
                '}';
    }
}
