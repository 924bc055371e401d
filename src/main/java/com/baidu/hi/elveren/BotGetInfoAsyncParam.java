/*
 * Wraps a native request structure with one int botId field, stored in native memory and set and
 * read through sessionJNI on the pointer in swigCPtr.
 */
package com.baidu.hi.elveren;

public class BotGetInfoAsyncParam extends ChannelParam {

	private transient long swigCPtr;

	public BotGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetInfoAsyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetInfoAsyncParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setBotId(int value) {
		sessionJNI.BotGetInfoAsyncParam_botId_set(swigCPtr, this, value);
	}

	public int getBotId() {
		return sessionJNI.BotGetInfoAsyncParam_botId_get(swigCPtr, this);
	}

	/**
	 * The new instance owns its native memory, which delete or finalize releases.
	 */
	public BotGetInfoAsyncParam() {
		this(sessionJNI.new_BotGetInfoAsyncParam(), true);
	}

}
