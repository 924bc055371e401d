/*
 * Represents one event attendee, identified by an IM id, an email and a name, plus a response
 * status taken from the RSP_* codes. fastjson maps the fields. head and response_type are read
 * from JSON but never written, and displayName, type and busy are ignored by fastjson.
 * writeToParcel and the Parcel constructor carry seven fields in a fixed order. head and
 * displayName are not among them and come back null.
 */
package com.baidu.hi.hicalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.Serializable;

public class HiCalendarAttendee extends ArHolderA implements Parcelable, Serializable
{
	//－－－　【响应的状态码】-------------
	public static final int RSP_OGRNIZER = 1;//组织者
	/**
	 * Response codes for responseType. RSP_OGRNIZER, value 1, marks the organizer.
	 */
	public final static int RSP_TENTATIVELY_ACCEPT = 2;//暂定,可能参加
	public final static int RSP_ACCEPT = 3;//确定参加
	public final static int RSP_DECLINE = 4;//不参加
	public final static int RSP_NO_RESPONSE = 5;

	/**
	 * Default for imid, used when the attendee has no IM id.
	 */
	public final static long INVALID_IMID=0;

	public static final Creator<HiCalendarAttendee> CREATOR = new Creator<HiCalendarAttendee>()
	{

		@Override
		public HiCalendarAttendee createFromParcel(Parcel source)
		{
			return new HiCalendarAttendee(source);
		}

		@Override
		public HiCalendarAttendee[] newArray(int size)
		{
			return new HiCalendarAttendee[size];
		}

	};

	/**
	 * Read from JSON but never written back. It is also not parceled.
	 */
	@JSONField(serialize = false)
	private String head;
	@JSONField(deserialize = false, serialize = false)
	private String displayName;
	@JSONField(deserialize = false, serialize = false)
	private int type;
	@JSONField(deserialize = false, serialize = false)
	private int busy;
	/**
	 * Has no JSONField flags, so fastjson handles it with default naming. It is parceled last.
	 */
	private int ability;

	private long imid = INVALID_IMID;
	private String email;
	private String name;
	@JSONField(name = "response_type", serialize = false)
	private int responseType;


	public HiCalendarAttendee()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The order must match the Parcel constructor: type, imid, email, name, responseType, busy,
	 * ability.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeLong(imid);
		dest.writeString(email);
		dest.writeString(name);
		dest.writeInt(responseType);
		dest.writeInt(busy);
		dest.writeInt(ability);
	}

	/**
	 * Reads the same seven fields in write order. head and displayName stay null on the copy.
	 */
	public HiCalendarAttendee(Parcel in)
	{
		type = in.readInt();
		imid = in.readLong();
		email = in.readString();
		name = in.readString();
		responseType = in.readInt();
		busy = in.readInt();
		ability = in.readInt();
	}

	public int getAbility() {
		return ability;
	}

	public int getBusy() {
		return busy;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getHead() {
		return head;
	}

	public long getImid()
	{
		return imid;
	}

	public String getName()
	{
		return name;
	}

	public int getResponseType()
	{
		return responseType;
	}

	public int getType() {
		return type;
	}

	public void setAbility(int ability) {
		this.ability = ability;
	}

	public void setBusy(int busy) {
		this.busy = busy;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setImid(long imid)
	{
		this.imid = imid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setResponseType(int responseType)
	{
		this.responseType = responseType;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Includes head and displayName but leaves out type.
	 */
	@Override
	public String toString() {
		return "HiCalendarAttendee{" +
				"imid=" + imid +
				", email='" + email + '\'' +
				", name='" + name + '\'' +
				", responseType=" + responseType +
				", head='" + head + '\'' +
				", displayName='" + displayName + '\'' +
				", busy=" + busy +
				", ability=" + ability +
				'}';
	}
}
