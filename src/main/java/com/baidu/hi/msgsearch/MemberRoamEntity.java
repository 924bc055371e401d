package com.baidu.hi.msgsearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录成员及开始和结束时间
 */
public class MemberRoamEntity implements Parcelable {

	/**
	 * Required by Parcelable to rebuild instances from a Parcel.
	 */
	public static final Creator<MemberRoamEntity> CREATOR = new Creator<MemberRoamEntity>() {
	
		@Override
		public MemberRoamEntity[] newArray(int size) {
			return new MemberRoamEntity[size];
		}
	
		@Override
		public MemberRoamEntity createFromParcel(Parcel source) {
			return new MemberRoamEntity(source);
		}
	};  

	public String memberId;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor exactly: id, name, start, end. Changing
		// one side without the other corrupts every field read after the change.
		dest.writeString(memberId);
		dest.writeString(memberName);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
	}
	
	/**
	 * Reads in the same order writeToParcel writes.
	 */
	public MemberRoamEntity(Parcel dest) {
		memberId = dest.readString();
		memberName = dest.readString();
		startTime = dest.readLong();
		endTime = dest.readLong();
	}
	
	public MemberRoamEntity(){}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * @return the endTime
	 */
	public long getEndTime() {
		return endTime;
	}
	/**
	 * @param memberName the memberName to set
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * @return the memberName
	 */
	public String getMemberName() {
		return memberName;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}
	/**
	 * @param memberId the memberId to set
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	/**
	 * @return the memberId
	 */
	public String getMemberId() {
		return memberId;
	}

	public String memberName;
	
	public long startTime;	 //开始时间
	
	public long endTime;	//截至时间
	
	
}
