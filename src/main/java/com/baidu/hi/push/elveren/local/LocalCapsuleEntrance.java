/*
 * Parcelable holder of a capsule's title, content and type, so it can be passed through an Intent
 * or Binder. writeToParcel writes type, title and content in that order, and the Parcel
 * constructor reads them back in the same order, so both must change together.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalCapsuleEntrance implements Parcelable {

    public String title;
    public String content;
    public int type; //胶囊类型
    /**
     * Leaves title and content null and type 0 until the setters are called.
     */
    public LocalCapsuleEntrance() {}

    public String getTitle() { return title; }
    public String getContent() {return content;}
    public int getType() {return type;}

    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) {this.content = content;}
    public void setType(int type) {this.type = type;}

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<LocalCapsuleEntrance> CREATOR = new Creator<LocalCapsuleEntrance>() {
        @Override
        public LocalCapsuleEntrance createFromParcel(Parcel in) {
            return new LocalCapsuleEntrance(in);
        }

        @Override
        public LocalCapsuleEntrance[] newArray(int size) {
            return new LocalCapsuleEntrance[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(title);
        dest.writeString(content);
    }

    public LocalCapsuleEntrance(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }
}
