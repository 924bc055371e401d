/*
 * Wraps a native reply structure with an int code and a single bot record in info. getInfo returns
 * a BotInfo view into this reply's memory, and setInfo passes a BotInfo's native address for the
 * field.
 */
package com.baidu.hi.elveren;

public class BotGetInfoAsyncReply extends ChannelParam {

	private transient long swigCPtr;

	public BotGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetInfoAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetInfoAsyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setCode(int value) {
		sessionJNI.BotGetInfoAsyncReply_code_set(swigCPtr, this, value);
	}

	public int getCode() {
		return sessionJNI.BotGetInfoAsyncReply_code_get(swigCPtr, this);
	}

	public void setInfo(BotInfo value) {
		sessionJNI.BotGetInfoAsyncReply_info_set(swigCPtr, this, BotInfo.getCPtr(value), value);
	}

	public BotInfo getInfo() {
		long cPtr = sessionJNI.BotGetInfoAsyncReply_info_get(swigCPtr, this);
		// Built without ownership, so it is valid only while this reply has not been deleted; a
		// zero pointer gives null.
		return (cPtr == 0) ? null : new BotInfo(cPtr, false);
	}

	public BotGetInfoAsyncReply() {
		this(sessionJNI.new_BotGetInfoAsyncReply(), true);
	}

}
