/*
 * A labelled row with a key, a list of string values, an optional sort order and an extra
 * parameter, passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order: order, key, label, values, extra.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Rm3RowEntity implements Parcelable{

	/**
	 * Stays -1 unless the order constructor or setOrder sets it.
	 */
	public int order = -1;
	public final String key;

	public final String label;
	public List<String> values = new ArrayList<String>();
	public String extra;//附加参数

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(key);
        dest.writeString(label);
        dest.writeStringList(values);
        dest.writeString(extra);
    }

    public static final Creator<Rm3RowEntity> CREATOR = new Creator<Rm3RowEntity>() {
        @Override
        public Rm3RowEntity createFromParcel(Parcel source) {
            return new Rm3RowEntity(source);
        }

        @Override
        public Rm3RowEntity[] newArray(int size) {
            return new Rm3RowEntity[size];
        }
    };

	public List<String> getValues() {
		return values;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public Rm3RowEntity(String key, String label, List<String> list){
		super();
		this.key = key;
		this.label = label;
		// The caller's list becomes the row's values instead of being copied into the initial
		// list.
		this.values = list;
	}
	
	public Rm3RowEntity(String extra, String key, String label, List<String> list){
		super();
		this.extra = extra;
		this.key = key;
		this.label = label;
		this.values = list;
	}

	public Rm3RowEntity(int order, String key, String label, String... values){
		super();
	    this.order = order;
		this.key = key;
		this.label = label;
		// Varargs values are added to the row's own initial list; with no values the list stays
		// empty.
		this.values.addAll(Arrays.asList(values));
	}
	public Rm3RowEntity(String key, String label, String... values){
		super();
		this.key = key;
		this.label = label;
		this.values.addAll(Arrays.asList(values));
	}

	public void setOrder(int order) {
		this.order = order;
	}

    public Rm3RowEntity(Parcel source) {
        order = source.readInt();
        key = source.readString();
        label = source.readString();
        // Reads into the list created by the field initializer, which runs before this constructor
        // body.
        source.readStringList(values);
        extra = source.readString();
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
