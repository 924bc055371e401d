/*
 * Describes a shared link, identified either by a server id with a type or by a local id, with
 * optional title, URL and description, and can be passed through an Android Parcel. The two
 * identity constructors fill the unused identifiers with -1, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareLinkEntity implements Parcelable {

    /**
     * Parcel readers use this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ShareLinkEntity> CREATOR = new Creator<ShareLinkEntity>() {
        @Override
        public ShareLinkEntity createFromParcel(Parcel source) {
            return new ShareLinkEntity(source);
        }

        @Override
        public ShareLinkEntity[] newArray(int size) {
            return new ShareLinkEntity[size];
        }
    };

    public final long localId;
    public final long id;
    public final int type;
    public String title;
    public String url;
    public String description;

    public ShareLinkEntity(long id, int type){
        this.id = id;
        this.type = type;
        // -1 marks the local id as absent, which hasLocalId reports as false.
        this.localId = -1;
    }

    public ShareLinkEntity(long localId){
        this.localId = localId;
        this.id = -1;
        this.type = -1;
    }

    /**
     * Reads id, type, localId, then the three strings, exactly the order writeToParcel writes;
     * changing either side alone would shift every later field.
     */
    public ShareLinkEntity(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.localId = in.readLong();
        this.title = in.readString();
        this.url = in.readString();
        this.description = in.readString();
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getLocalId() {
        return localId;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isType1(){
        return this.type == 1;
    }

    public boolean isType2(){
        return this.type == 2;
    }

    public boolean isType7(){
        return this.type == 7;
    }

    public boolean hasLocalId(){
        // Any value of 0 or below counts as no local id, so both the -1 default and 0 return
        // false.
        return localId > 0;
    }

    public boolean isType6(){
        return this.type == 6;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeLong(this.localId);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.description);
    }
}
