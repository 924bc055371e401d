/*
 * Holds one saved emotion record, with ids, name, type and md5, and lets Android pass it between
 * components as a Parcelable. Parcel reads are positional, so writeToParcel and readFromParcel
 * must keep the same order: two ints, then three strings. The CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人单次收藏的表情实体
 * 
 */
public class Emotion implements Parcelable {
    public int     recordId;
    public int     packageId;
    public String name;
    public String type;
    public String md5;

    public Emotion() {
    }

    /**
     * A method for "recreating" the object.
     * @param in The parcelable object.
     */
    public Emotion(final Parcel in) {
        // Fields are filled in exactly the order writeToParcel wrote them.
        readFromParcel(in);
    }

    /**
     * Read in the object from a parcel.
     */
    private void readFromParcel(final Parcel in) {
        this.recordId = in.readInt();
        this.packageId = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
        this.md5 = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(recordId);
        dest.writeInt(packageId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(md5);
    }

    /**
     * Android finds this public static field named CREATOR when it unparcels an Emotion.
     */
    public static final Parcelable.Creator<Emotion> CREATOR = new Parcelable.Creator<Emotion>() {
        public Emotion createFromParcel(final Parcel in) {
            return new Emotion(in);
        }

        public Emotion[] createEmotionArray(final int size) {
            return new Emotion[size];
        }

        @Override
        public Emotion[] newArray(final int size) {
            // Delegates to createEmotionArray, which returns an array of nulls of the requested
            // size.
            return createEmotionArray(size);
        }
    };

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Emotion[");
        // recordId is labelled _id in the text output.
        sb.append("_id=").append(recordId).append(", ");
        sb.append("packageID=").append(packageId).append(", ");
        sb.append("name=").append(name).append(", ");
        sb.append("type=").append(type).append(", ");
        sb.append("md5=").append(md5).append("]");
        return sb.toString();
    }
    
    /**
     * No setter exists for recordId; it is assigned through the public field or the parcel.
     */
    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
