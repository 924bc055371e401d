/*
 * Wraps a native request structure with one int type field, set and read through sessionJNI.
 * Memory from the no-argument constructor is owned and freed by delete or finalize.
 */
package com.baidu.hi.elveren;

public class BotGetAllBotsSyncParam extends ChannelParam {

	private transient long swigCPtr;

	public BotGetAllBotsSyncParam(long cPtr, boolean cMemoryOwn) {
		// cMemoryOwn decides whether delete frees the native structure; pass false for a pointer
		// owned elsewhere.
		super(sessionJNI.BotGetAllBotsSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetAllBotsSyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetAllBotsSyncParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setType(int value) {
		sessionJNI.BotGetAllBotsSyncParam_type_set(swigCPtr, this, value);
	}

	public int getType() {
		return sessionJNI.BotGetAllBotsSyncParam_type_get(swigCPtr, this);
	}

	public BotGetAllBotsSyncParam() {
		this(sessionJNI.new_BotGetAllBotsSyncParam(), true);
	}

}
