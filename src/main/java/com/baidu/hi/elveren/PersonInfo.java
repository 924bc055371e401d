/*
 * Wraps a native person record with many scalar, string and nested fields, each get or set passing
 * the stored address to a matching JNI call. Nested records come back as non-owning wrappers, or
 * as null when the native address is 0. Unlike the channel types here, it has no parent, so it
 * keeps its own ownership flag and its delete does the whole cleanup.
 */
package com.baidu.hi.elveren;

public class PersonInfo {
	/**
	 * Native address of the record; delete sets it to 0.
	 */
	private transient long swigCPtr;
	/**
	 * True only when this wrapper must free the native record. The no-arg constructor sets it,
	 * while getInfo in PersonGetInfoReply passes false.
	 */
	protected transient boolean swigCMemOwn;


	/**
	 * Adopts an existing native address without copying; cMemoryOwn decides whether delete will
	 * free it.
	 */
	public PersonInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees the native record only when owned, clearing the flag first. Zeroing the address means
	 * later calls, including the one from finalize, do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Lets the garbage collector free an owned record that was never explicitly deleted.
	 */
	@Override
	public void finalize() {
		delete();
	}

	public String getAvatar() {
		return sessionJNI.PersonInfo_avatar_get(swigCPtr, this);
	}

	public String getBaiduid() {
		return sessionJNI.PersonInfo_baiduid_get(swigCPtr, this);
	}

	public String getBirthday() {
		return sessionJNI.PersonInfo_birthday_get(swigCPtr, this);
	}

	public int getCliType() {
		return sessionJNI.PersonInfo_cliType_get(swigCPtr, this);
	}

	public int getCorpRelation() {
		return sessionJNI.PersonInfo_corpRelation_get(swigCPtr, this);
	}

	public int getCorpRelationRelated() {
		return sessionJNI.PersonInfo_corpRelationRelated_get(swigCPtr, this);
	}

	public int getFriendeeRelation() {
		return sessionJNI.PersonInfo_friendeeRelation_get(swigCPtr, this);
	}

	public int getFriendlyLevel() {
		return sessionJNI.PersonInfo_friendlyLevel_get(swigCPtr, this);
	}

	/**
	 * A native address of 0 maps to null; otherwise a HeadFrameInfo is built with ownership passed
	 * as false.
	 */
	public HeadFrameInfo getHeadFrame() {
		long cPtr = sessionJNI.PersonInfo_headFrame_get(swigCPtr, this);
		return (cPtr == 0) ? null : new HeadFrameInfo(cPtr, false);
    }

	public HeadPendantInfo getHeadPendant() {
		long cPtr = sessionJNI.PersonInfo_headPendant_get(swigCPtr, this);
		return (cPtr == 0) ? null : new HeadPendantInfo(cPtr, false);
    }

	public long getImid() {
		return sessionJNI.PersonInfo_imid_get(swigCPtr, this);
	}

	public int getInfoOpenLevel() {
		return sessionJNI.PersonInfo_infoOpenLevel_get(swigCPtr, this);
	}

	public CorpContactLinkCorps getLinkCorpsInfo() {
		long cPtr = sessionJNI.PersonInfo_linkCorpsInfo_get(swigCPtr, this);
		return (cPtr == 0) ? null : new CorpContactLinkCorps(cPtr, false);
    }

	public String getMonicker() {
		return sessionJNI.PersonInfo_monicker_get(swigCPtr, this);
	}

	public String getName() {
		return sessionJNI.PersonInfo_name_get(swigCPtr, this);
	}

	public String getNickname() {
		return sessionJNI.PersonInfo_nickname_get(swigCPtr, this);
	}

	public long getOpMask() {
		return sessionJNI.PersonInfo_opMask_get(swigCPtr, this);
	}

	public String getPersonalComment() {
		return sessionJNI.PersonInfo_personalComment_get(swigCPtr, this);
	}

	public int getRelation() {
		return sessionJNI.PersonInfo_relation_get(swigCPtr, this);
	}

	public int getSex() {
		return sessionJNI.PersonInfo_sex_get(swigCPtr, this);
	}

	public String getStatus() {
		return sessionJNI.PersonInfo_status_get(swigCPtr, this);
	}

	public int getSubType() {
		return sessionJNI.PersonInfo_subType_get(swigCPtr, this);
	}

	/**
	 * Setters write straight into the native record through its address, and nothing is cached on
	 * the Java side, so a later getter reads the new value.
	 */
	public void setAvatar(String value) {
		sessionJNI.PersonInfo_avatar_set(swigCPtr, this, value);
	}

	public void setBaiduid(String value) {
		sessionJNI.PersonInfo_baiduid_set(swigCPtr, this, value);
	}

	public void setBirthday(String value) {
		sessionJNI.PersonInfo_birthday_set(swigCPtr, this, value);
	}

	public void setCliType(int value) {
		sessionJNI.PersonInfo_cliType_set(swigCPtr, this, value);
	}

	public void setCorpRelation(int value) {
		sessionJNI.PersonInfo_corpRelation_set(swigCPtr, this, value);
	}

	public void setCorpRelationRelated(int value) {
		sessionJNI.PersonInfo_corpRelationRelated_set(swigCPtr, this, value);
	}

	public void setFriendeeRelation(int value) {
		sessionJNI.PersonInfo_friendeeRelation_set(swigCPtr, this, value);
	}

	public void setFriendlyLevel(int value) {
		sessionJNI.PersonInfo_friendlyLevel_set(swigCPtr, this, value);
	}

	/**
	 * Passes both the frame's native address, 0 for null, and the frame object itself to the JNI
	 * setter.
	 */
	public void setHeadFrame(HeadFrameInfo value) {
        sessionJNI.PersonInfo_headFrame_set(swigCPtr, this, HeadFrameInfo.getCPtr(value), value);
	}

	public void setHeadPendant(HeadPendantInfo value) {
        sessionJNI.PersonInfo_headPendant_set(swigCPtr, this, HeadPendantInfo.getCPtr(value), value);
	}

	public void setImid(long value) {
		sessionJNI.PersonInfo_imid_set(swigCPtr, this, value);
	}

	public void setInfoOpenLevel(int value) {
		sessionJNI.PersonInfo_infoOpenLevel_set(swigCPtr, this, value);
	}

	public void setLinkCorpsInfo(CorpContactLinkCorps value) {
        sessionJNI.PersonInfo_linkCorpsInfo_set(swigCPtr, this, CorpContactLinkCorps.getCPtr(value), value);
	}

	public void setMonicker(String value) {
		sessionJNI.PersonInfo_monicker_set(swigCPtr, this, value);
	}

	public void setName(String value) {
		sessionJNI.PersonInfo_name_set(swigCPtr, this, value);
	}

	public void setNickname(String value) {
		sessionJNI.PersonInfo_nickname_set(swigCPtr, this, value);
	}

	public void setOpMask(long value) {
		sessionJNI.PersonInfo_opMask_set(swigCPtr, this, value);
	}

	public void setPersonalComment(String value) {
		sessionJNI.PersonInfo_personalComment_set(swigCPtr, this, value);
	}

	public void setRelation(int value) {
		sessionJNI.PersonInfo_relation_set(swigCPtr, this, value);
	}

	public void setSex(int value) {
		sessionJNI.PersonInfo_sex_set(swigCPtr, this, value);
	}

	public void setStatus(String value) {
		sessionJNI.PersonInfo_status_set(swigCPtr, this, value);
	}

	public void setSubType(int value) {
		sessionJNI.PersonInfo_subType_set(swigCPtr, this, value);
	}

	/**
	 * Allocates a fresh native record and takes ownership of it, so delete or finalize frees it.
	 */
	public PersonInfo() {
		this(sessionJNI.new_PersonInfo(), true);
	}

}
