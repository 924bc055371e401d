/*
 * Wraps a native reply structure with a single bot record in its info field, accessed through
 * sessionJNI with the pointer kept in swigCPtr.
 */
package com.baidu.hi.elveren;

public class BotGetInfoSyncReply extends ChannelParam {

	private transient long swigCPtr;

	public BotGetInfoSyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetInfoSyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetInfoSyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setInfo(BotInfo value) {
		// BotInfo.getCPtr turns a null value into address 0, and the wrapper object is passed
		// alongside its address.
		sessionJNI.BotGetInfoSyncReply_info_set(swigCPtr, this, BotInfo.getCPtr(value), value);
	}

	public BotInfo getInfo() {
		long cPtr = sessionJNI.BotGetInfoSyncReply_info_get(swigCPtr, this);
		return (cPtr == 0) ? null : new BotInfo(cPtr, false);
	}

	public BotGetInfoSyncReply() {
		this(sessionJNI.new_BotGetInfoSyncReply(), true);
	}

}
