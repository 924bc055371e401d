/*
 * Wraps a native reply structure whose info field is an array of group records, read and written
 * through sessionJNI against the pointer kept in swigCPtr.
 */
package com.baidu.hi.elveren;

public class BatchGroupGetInfoSyncReply extends ChannelParam {

	private transient long swigCPtr;

	public BatchGroupGetInfoSyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BatchGroupGetInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BatchGroupGetInfoSyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		// Ownership is cleared before the native free, so a second delete (for example from
		// finalize after an explicit call) skips the free. The pointer is zeroed either way, then
		// the ChannelParam part is released.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BatchGroupGetInfoSyncReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setInfo(ArrayOfGroupInfo value) {
		sessionJNI.BatchGroupGetInfoSyncReply_info_set(swigCPtr, this, ArrayOfGroupInfo.getCPtr(value), value);
	}

	public ArrayOfGroupInfo getInfo() {
		long cPtr = sessionJNI.BatchGroupGetInfoSyncReply_info_get(swigCPtr, this);
		return (cPtr == 0) ? null : new ArrayOfGroupInfo(cPtr, false);
	}

	public BatchGroupGetInfoSyncReply() {
		this(sessionJNI.new_BatchGroupGetInfoSyncReply(), true);
	}

}
