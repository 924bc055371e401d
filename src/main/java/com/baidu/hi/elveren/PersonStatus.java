/*
 * Wraps a native record holding a long imid and two strings, from and to, with JNI getters and
 * setters. Having no parent, it tracks ownership itself.
 */
package com.baidu.hi.elveren;

public class PersonStatus {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;


	public PersonStatus(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonStatus obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Synchronized. The flag is cleared before the native free and the address is zeroed after, so
	 * a second call or the finalizer skips the free.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonStatus(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	public void finalize() {
		delete();
	}

	public String getFrom() {
		return sessionJNI.PersonStatus_from_get(swigCPtr, this);
	}

	public long getImid() {
		return sessionJNI.PersonStatus_imid_get(swigCPtr, this);
	}

	public String getTo() {
		return sessionJNI.PersonStatus_to_get(swigCPtr, this);
	}

	public void setFrom(String value) {
		sessionJNI.PersonStatus_from_set(swigCPtr, this, value);
	}

	public void setImid(long value) {
		sessionJNI.PersonStatus_imid_set(swigCPtr, this, value);
	}

	public void setTo(String value) {
		sessionJNI.PersonStatus_to_set(swigCPtr, this, value);
	}

	public PersonStatus() {
		this(sessionJNI.new_PersonStatus(), true);
	}

}
