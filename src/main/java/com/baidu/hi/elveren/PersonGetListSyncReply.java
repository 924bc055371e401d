/*
 * Wraps a native reply record holding one array of person records, read and replaced through JNI
 * calls. Ownership, decided at construction, controls whether delete frees the native object.
 */
package com.baidu.hi.elveren;

public class PersonGetListSyncReply extends ChannelParam {
	private transient long swigCPtr;

	public PersonGetListSyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonGetListSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Returns the raw native address for passing to JNI calls; both null and an already deleted
	 * wrapper yield 0.
	 */
	public static long getCPtr(PersonGetListSyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonGetListSyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public ArrayOfPersonInfo getInfos() {
		long cPtr = sessionJNI.PersonGetListSyncReply_infos_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfPersonInfo(cPtr, false);
    }

	public void setInfos(ArrayOfPersonInfo value) {
        sessionJNI.PersonGetListSyncReply_infos_set(swigCPtr, this, ArrayOfPersonInfo.getCPtr(value), value);
	}

	public PersonGetListSyncReply() {
		this(sessionJNI.new_PersonGetListSyncReply(), true);
	}

}
