/*
 * Wraps a native reply record whose single field is an array of person records, accessed through
 * JNI. A wrapper built with ownership frees the native object once, on delete or finalization,
 * then runs the parent's cleanup.
 */
package com.baidu.hi.elveren;

public class PersonGetInfoSyncReply extends ChannelParam {
	private transient long swigCPtr;

	public PersonGetInfoSyncReply(long cPtr, boolean cMemoryOwn) {
		// The parent receives the address converted to its base type, while this class keeps the
		// original address for its own field calls.
		super(sessionJNI.PersonGetInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonGetInfoSyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonGetInfoSyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public ArrayOfPersonInfo getInfo() {
		long cPtr = sessionJNI.PersonGetInfoSyncReply_info_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfPersonInfo(cPtr, false);
    }

	public void setInfo(ArrayOfPersonInfo value) {
        sessionJNI.PersonGetInfoSyncReply_info_set(swigCPtr, this, ArrayOfPersonInfo.getCPtr(value), value);
	}

	public PersonGetInfoSyncReply() {
		this(sessionJNI.new_PersonGetInfoSyncReply(), true);
	}

}
