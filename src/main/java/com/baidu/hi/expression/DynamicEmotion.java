/*
 * A Parcelable holder for one dynamic emotion record, with eleven public fields and plain getters
 * and setters. writeToParcel writes the fields in a fixed order. readFromParcel reads them back in
 * that same order; it is called by the Parcel constructor, which CREATOR uses, so a round trip
 * through a Parcel restores each field. The all-fields constructor sets every field directly,
 * while the no-argument constructor leaves ints at 0 and strings null.
 */
package com.baidu.hi.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态表情类
 *
 */
public class DynamicEmotion implements Parcelable {

    public int id;

    public String key;

    public String name;

    public String ids;

    /**
     * 删除id列表
     */
    public String deletes;

    /**
     * 状态位
     */
    public int state;

    public int sort;

    public String cTag;

    public String type;
    /**
     * 编辑动态表情位置
     */
    public int eSort;

    public String path;

    public DynamicEmotion() {
    }

    /**
     * Reads key, id, name, deletes, state, ids, sort, cTag, type, eSort, path, which is exactly
     * the order writeToParcel writes them. Adding or moving a field in one method without the
     * other shifts every later value into the wrong field. The method is final, so the
     * constructor's call to it can never reach a subclass override.
     */
    public final void readFromParcel(Parcel in) {

        key = in.readString();
        id = in.readInt();
        name = in.readString();
        deletes = in.readString();
        state = in.readInt();
        ids = in.readString();
        sort = in.readInt();
        cTag = in.readString();
        type = in.readString();
        eSort = in.readInt();
        path  = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the parcel is a file descriptor or other special object.
        return 0;
    }

    @Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The flags argument is ignored; every field is always written.
		parcel.writeString(key);
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(deletes);
		parcel.writeInt(state);
		parcel.writeString(ids);
		parcel.writeInt(sort);
		parcel.writeString(cTag);
		parcel.writeString(type);
		parcel.writeInt(eSort);
		parcel.writeString(path);
	}
    
    /**
     * Android finds a Parcelable's creator through this static field named CREATOR.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of
     * nulls.
     */
    public static final Creator<DynamicEmotion> CREATOR = new Creator<DynamicEmotion>() {
        @Override
        public DynamicEmotion createFromParcel(Parcel source) {
            return new DynamicEmotion(source);
        }

        @Override
        public DynamicEmotion[] newArray(int size) {
            return new DynamicEmotion[size];
        }

    };

    /**
     *all fields constructor
     */
    public DynamicEmotion(int id, String key, String name, String ids, String path, String deletes, int state,
                          int sort, String cTag, String type, int eSort) {
    	// The parameter order (id, key, name, ids, path, deletes, ...) is not the parcel order, so
    	// callers must follow this signature rather than writeToParcel.
    	this.id = id;
        this.key = key;
        this.name = name;
        this.ids = ids;
        this.path = path;
        this.deletes = deletes;
        this.state = state;
        this.sort = sort;
        this.cTag = cTag;
        this.type = type;
        this.eSort = eSort;
    }

    public DynamicEmotion(Parcel in) {
        readFromParcel(in);
    }

    @SuppressWarnings("unused")
    public String getDeletes() {
        return deletes;
    }

    /**
     * Returns the same field as getDeletes.
     */
    public String getDeletesCopy() {
        return this.deletes;
    }

    public int getId() {
        return id;
    }

    @SuppressWarnings("unused")
    public String getIds() {
        return ids;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return this.path;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getCtag() {
        return cTag;
    }

    /** The key names the emotion group (EMOJI_NORMAL ...). */
    public String getGroupKey() {
        return key;
    }

    /** The ids column holds the emoji's id within its group. */
    public String getEmojiId() {
        return ids;
    }

    public int getESort() {
        return eSort;
    }

    public void setDeletes(String deletes) {
        this.deletes = deletes;
    }

    /**
     * Writes the same field as setDeletes.
     */
    public void setDeletesValue(String del) {
        this.deletes = del;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path  = path;
    }

    @Override
    public String toString() {
        // Prints all eleven fields, with null strings shown as null inside quotes.
        return "DynamicEmotion{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", ids='" + ids + '\'' +
                ", deletes='" + deletes + '\'' +
                ", state=" + state +
                ", sort=" + sort +
                ", cTag='" + cTag + '\'' +
                ", type='" + type + '\'' +
                ", eSort=" + eSort +
                ", path='" + path + '\'' +
                '}';
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCTag(String cTag) {
        this.cTag = cTag;
    }

    public void setESort(int eSort) {
        this.eSort = eSort;
    }
}
