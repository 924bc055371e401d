/*
 * Wraps a native request structure with a single int type field. A caller allocates it with the
 * no-argument constructor, sets type, and frees it with delete.
 */
package com.baidu.hi.elveren;

public class BotGetAllBotsAsyncParam extends ChannelParam {

	private transient long swigCPtr;

	public BotGetAllBotsAsyncParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetAllBotsAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetAllBotsAsyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Runs delete when the object is collected. Because delete checks ownership and a nonzero
	 * pointer, an earlier explicit delete makes the native free here a no-op.
	 */
	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetAllBotsAsyncParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setType(int value) {
		sessionJNI.BotGetAllBotsAsyncParam_type_set(swigCPtr, this, value);
	}

	public int getType() {
		return sessionJNI.BotGetAllBotsAsyncParam_type_get(swigCPtr, this);
	}

	public BotGetAllBotsAsyncParam() {
		this(sessionJNI.new_BotGetAllBotsAsyncParam(), true);
	}

}
