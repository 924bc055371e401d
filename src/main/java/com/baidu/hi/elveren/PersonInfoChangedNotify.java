/*
 * Wraps a native notification record carrying one array of person records, accessed through JNI
 * calls. An owned instance frees its native object once, via delete or finalization.
 */
package com.baidu.hi.elveren;

public class PersonInfoChangedNotify extends ChannelParam {
	private transient long swigCPtr;

	public PersonInfoChangedNotify(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonInfoChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonInfoChangedNotify obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonInfoChangedNotify(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public ArrayOfPersonInfo getVecPersonInfo() {
		// Returns null for address 0; otherwise it builds a new array wrapper without ownership on
		// every call.
		long cPtr = sessionJNI.PersonInfoChangedNotify_vecPersonInfo_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfPersonInfo(cPtr, false);
    }

	public void setVecPersonInfo(ArrayOfPersonInfo value) {
        sessionJNI.PersonInfoChangedNotify_vecPersonInfo_set(swigCPtr, this, ArrayOfPersonInfo.getCPtr(value), value);
	}

	public PersonInfoChangedNotify() {
		this(sessionJNI.new_PersonInfoChangedNotify(), true);
	}

}
