/*
 * Wraps a native request structure with an int type and a String key. Both are stored only in
 * native memory and accessed through sessionJNI calls on swigCPtr.
 */
package com.baidu.hi.elveren;

public class BotGetByKeyParam extends ChannelParam {

	private transient long swigCPtr;

	public BotGetByKeyParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetByKeyParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetByKeyParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		// A zero pointer means the structure was already released, so repeated delete calls do
		// nothing here apart from the ChannelParam release.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetByKeyParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setType(int value) {
		sessionJNI.BotGetByKeyParam_type_set(swigCPtr, this, value);
	}

	public int getType() {
		return sessionJNI.BotGetByKeyParam_type_get(swigCPtr, this);
	}

	public void setKey(String value) {
		sessionJNI.BotGetByKeyParam_key_set(swigCPtr, this, value);
	}

	public String getKey() {
		return sessionJNI.BotGetByKeyParam_key_get(swigCPtr, this);
	}

	public BotGetByKeyParam() {
		this(sessionJNI.new_BotGetByKeyParam(), true);
	}

}
