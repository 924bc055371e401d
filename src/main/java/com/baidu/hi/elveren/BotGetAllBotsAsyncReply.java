/*
 * Wraps a native reply structure holding an int code and an array of bot records. Both fields live
 * in native memory and are reached through sessionJNI with the pointer kept in swigCPtr.
 */
package com.baidu.hi.elveren;

public class BotGetAllBotsAsyncReply extends ChannelParam {

	private transient long swigCPtr;

	public BotGetAllBotsAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetAllBotsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetAllBotsAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetAllBotsAsyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setCode(int value) {
		sessionJNI.BotGetAllBotsAsyncReply_code_set(swigCPtr, this, value);
	}

	public int getCode() {
		return sessionJNI.BotGetAllBotsAsyncReply_code_get(swigCPtr, this);
	}

	public void setBots(ArrayOfBotInfo value) {
		sessionJNI.BotGetAllBotsAsyncReply_bots_set(swigCPtr, this, ArrayOfBotInfo.getCPtr(value), value);
	}

	public ArrayOfBotInfo getBots() {
		// A zero pointer from native maps to null. Otherwise the ArrayOfBotInfo borrows memory
		// owned by this reply, so it must not be used after this reply is deleted.
		long cPtr = sessionJNI.BotGetAllBotsAsyncReply_bots_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfBotInfo(cPtr, false);
	}

	public BotGetAllBotsAsyncReply() {
		this(sessionJNI.new_BotGetAllBotsAsyncReply(), true);
	}

}
