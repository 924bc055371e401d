/*
 * Wraps a native reply structure whose bots field is an array of bot records, reached through
 * sessionJNI with the pointer in swigCPtr.
 */
package com.baidu.hi.elveren;

public class BotGetAllBotsSyncReply extends ChannelParam {

	private transient long swigCPtr;

	public BotGetAllBotsSyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetAllBotsSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetAllBotsSyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetAllBotsSyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setBots(ArrayOfBotInfo value) {
		// Passes both the native address of value and value itself; a null value gives address 0.
		sessionJNI.BotGetAllBotsSyncReply_bots_set(swigCPtr, this, ArrayOfBotInfo.getCPtr(value), value);
	}

	public ArrayOfBotInfo getBots() {
		long cPtr = sessionJNI.BotGetAllBotsSyncReply_bots_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfBotInfo(cPtr, false);
	}

	public BotGetAllBotsSyncReply() {
		this(sessionJNI.new_BotGetAllBotsSyncReply(), true);
	}

}
