/*
 * Wraps a native request record carrying one array of long ids, reached through JNI getter and
 * setter calls. An instance made with the no-arg constructor owns its native object and frees it
 * at most once, through delete or finalization.
 */
package com.baidu.hi.elveren;

public class PersonGetInfoSyncParam extends ChannelParam {
	private transient long swigCPtr;

	public PersonGetInfoSyncParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.PersonGetInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(PersonGetInfoSyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_PersonGetInfoSyncParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	public void finalize() {
		delete();
	}

	public ArrayOfLong getImids() {
		long cPtr = sessionJNI.PersonGetInfoSyncParam_imids_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

	public void setImids(ArrayOfLong value) {
        // A null argument reaches the native setter as address 0, because getCPtr maps null to 0.
        sessionJNI.PersonGetInfoSyncParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
	}

	public PersonGetInfoSyncParam() {
		this(sessionJNI.new_PersonGetInfoSyncParam(), true);
	}

}
