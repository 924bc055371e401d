/*
 * Wraps a native reply record holding an int code and one nested person record, reading and
 * writing both through JNI calls on the stored address. The no-arg constructor allocates a native
 * object that this wrapper owns and frees on delete or finalization.
 */
package com.baidu.hi.elveren;

public class PersonGetInfoReply extends ChannelParam {
	private transient long swigCPtr;

	public PersonGetInfoReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonGetInfoReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonGetInfoReply(swigCPtr);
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
		return sessionJNI.PersonGetInfoReply_code_get(swigCPtr, this);
	}

	public PersonInfo getInfo() {
		long cPtr = sessionJNI.PersonGetInfoReply_info_get(swigCPtr, this);
		// Zero maps to null; otherwise the PersonInfo is built without ownership, so its delete
		// leaves that memory to this reply.
		return (cPtr == 0) ? null : new PersonInfo(cPtr, false);
    }

	public void setCode(int value) {
		sessionJNI.PersonGetInfoReply_code_set(swigCPtr, this, value);
	}

	public void setInfo(PersonInfo value) {
        sessionJNI.PersonGetInfoReply_info_set(swigCPtr, this, PersonInfo.getCPtr(value), value);
	}

	public PersonGetInfoReply() {
		this(sessionJNI.new_PersonGetInfoReply(), true);
	}

}
