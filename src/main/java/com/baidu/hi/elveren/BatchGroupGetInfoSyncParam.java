/*
 * Holds a native structure with a gids array of longs. The no-argument constructor allocates and
 * owns it, setGids and getGids go through sessionJNI, and delete frees it once, also when finalize
 * runs.
 */
package com.baidu.hi.elveren;

public class BatchGroupGetInfoSyncParam extends ChannelParam {

	private transient long swigCPtr;

	public BatchGroupGetInfoSyncParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BatchGroupGetInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BatchGroupGetInfoSyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BatchGroupGetInfoSyncParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setGids(ArrayOfLong value) {
		sessionJNI.BatchGroupGetInfoSyncParam_gids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
	}

	public ArrayOfLong getGids() {
		long cPtr = sessionJNI.BatchGroupGetInfoSyncParam_gids_get(swigCPtr, this);
		// The wrapper is made non-owning, so it is only valid while this object has not been
		// deleted.
		return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
	}

	public BatchGroupGetInfoSyncParam() {
		this(sessionJNI.new_BatchGroupGetInfoSyncParam(), true);
	}

}
