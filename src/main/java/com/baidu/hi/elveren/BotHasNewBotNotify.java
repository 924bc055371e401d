/*
 * Wraps a native notification structure whose newTypes field is an int array. getNewTypes returns
 * a non-owning ArrayOfInt view, or null when the native field pointer is zero.
 */
package com.baidu.hi.elveren;

public class BotHasNewBotNotify extends ChannelParam {

	private transient long swigCPtr;

	public BotHasNewBotNotify(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BotHasNewBotNotify_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BotHasNewBotNotify obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BotHasNewBotNotify(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Called whether or not this class freed anything, so ChannelParam's delete runs on every
		// call.
		super.delete();
	}

	public void setNewTypes(ArrayOfInt value) {
		sessionJNI.BotHasNewBotNotify_newTypes_set(swigCPtr, this, ArrayOfInt.getCPtr(value), value);
	}

	public ArrayOfInt getNewTypes() {
		long cPtr = sessionJNI.BotHasNewBotNotify_newTypes_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfInt(cPtr, false);
	}

	public BotHasNewBotNotify() {
		this(sessionJNI.new_BotHasNewBotNotify(), true);
	}

}
