/*
 * Wraps a native reply record holding a single int code, read and written through JNI calls. It
 * has the same once-only ownership cleanup as the other channel records here.
 */
package com.baidu.hi.elveren;

public class PersonSetMonickerReply extends ChannelParam {
	private transient long swigCPtr;

	public PersonSetMonickerReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonSetMonickerReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonSetMonickerReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonSetMonickerReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public int getCode() {
		return sessionJNI.PersonSetMonickerReply_code_get(swigCPtr, this);
	}

	public void setCode(int value) {
		sessionJNI.PersonSetMonickerReply_code_set(swigCPtr, this, value);
	}

	/**
	 * Creates and owns a new native reply, which delete or finalize later frees.
	 */
	public PersonSetMonickerReply() {
		this(sessionJNI.new_PersonSetMonickerReply(), true);
	}

}
