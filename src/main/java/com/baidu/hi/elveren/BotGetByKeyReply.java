/*
 * Wraps a native reply structure with a bots array of bot records. getBots hands back a non-owning
 * view, and setBots passes an array's native address for the field.
 */
package com.baidu.hi.elveren;

public class BotGetByKeyReply extends ChannelParam {

	private transient long swigCPtr;

	public BotGetByKeyReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotGetByKeyReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotGetByKeyReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotGetByKeyReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setBots(ArrayOfBotInfo value) {
		sessionJNI.BotGetByKeyReply_bots_set(swigCPtr, this, ArrayOfBotInfo.getCPtr(value), value);
	}

	public ArrayOfBotInfo getBots() {
		long cPtr = sessionJNI.BotGetByKeyReply_bots_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfBotInfo(cPtr, false);
	}

	public BotGetByKeyReply() {
		// Allocates the native structure and marks it owned, so delete on this object frees it.
		this(sessionJNI.new_BotGetByKeyReply(), true);
	}

}
