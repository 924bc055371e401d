/*
 * Wraps a native request record carrying a long imid and a string monicker, each set and read by
 * JNI calls. The no-arg constructor makes an owned native object that delete or finalize frees
 * once.
 */
package com.baidu.hi.elveren;

public class PersonSetMonickerParam extends ChannelParam {
	private transient long swigCPtr;

	public PersonSetMonickerParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonSetMonickerParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonSetMonickerParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonSetMonickerParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public long getImid() {
		return sessionJNI.PersonSetMonickerParam_imid_get(swigCPtr, this);
	}

	public String getMonicker() {
		return sessionJNI.PersonSetMonickerParam_monicker_get(swigCPtr, this);
	}

	public void setImid(long value) {
		sessionJNI.PersonSetMonickerParam_imid_set(swigCPtr, this, value);
	}

	/**
	 * The string goes to the native side through the JNI call; a later getMonicker reads it back
	 * from native memory, not from a Java field.
	 */
	public void setMonicker(String value) {
		sessionJNI.PersonSetMonickerParam_monicker_set(swigCPtr, this, value);
	}

	public PersonSetMonickerParam() {
		this(sessionJNI.new_PersonSetMonickerParam(), true);
	}

}
