/*
 * Wraps a native request structure holding one int botId, set and read through sessionJNI. The
 * no-argument constructor allocates owned memory and delete releases it once.
 */
package com.baidu.hi.elveren;

public class BotGetInfoSyncParam extends ChannelParam {

	private transient long swigCPtr;

	public BotGetInfoSyncParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetInfoSyncParam obj) {
		// A null wrapper maps to pointer 0 instead of throwing.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetInfoSyncParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setBotId(int value) {
		sessionJNI.BotGetInfoSyncParam_botId_set(swigCPtr, this, value);
	}

	public int getBotId() {
		return sessionJNI.BotGetInfoSyncParam_botId_get(swigCPtr, this);
	}

	public BotGetInfoSyncParam() {
		this(sessionJNI.new_BotGetInfoSyncParam(), true);
	}

}
