/*
 * Wraps a native reply record pairing an array of person records with an int reply code, each read
 * and written by JNI calls on the stored address. The no-arg constructor creates a native object
 * that this wrapper owns.
 */
package com.baidu.hi.elveren;

public class PersonGetListAsyncReply extends ChannelParam {
	private transient long swigCPtr;

	public PersonGetListAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonGetListAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonGetListAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Synchronized so concurrent callers cannot both free. The ownership flag is cleared before
	 * the native delete and the address is zeroed after, so repeated calls skip the free but still
	 * reach super.delete.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonGetListAsyncReply(swigCPtr);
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
		long cPtr = sessionJNI.PersonGetListAsyncReply_infos_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfPersonInfo(cPtr, false);
    }

	public int getReplyCode() {
		return sessionJNI.PersonGetListAsyncReply_replyCode_get(swigCPtr, this);
	}

	public void setInfos(ArrayOfPersonInfo value) {
        sessionJNI.PersonGetListAsyncReply_infos_set(swigCPtr, this, ArrayOfPersonInfo.getCPtr(value), value);
	}

	public void setReplyCode(int value) {
		sessionJNI.PersonGetListAsyncReply_replyCode_set(swigCPtr, this, value);
	}

	public PersonGetListAsyncReply() {
		this(sessionJNI.new_PersonGetListAsyncReply(), true);
	}

}
