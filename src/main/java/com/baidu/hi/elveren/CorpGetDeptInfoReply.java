/*
 * Wraps a native department-info reply; each accessor passes the stored pointer to sessionJNI, and
 * delete frees the native object at most once.
 */
package com.baidu.hi.elveren;

public class CorpGetDeptInfoReply extends ChannelParam {
	

	private transient long swigCPtr;
	
	public CorpGetDeptInfoReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetDeptInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetDeptInfoReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	/**
	 * Clears the ownership flag before freeing and zeroes the pointer after, so a second call or a
	 * later finalize frees nothing twice; super.delete still runs on each call.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetDeptInfoReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}
	
	public CorpDeptInfo getInfo() {
		long cPtr = sessionJNI.CorpGetDeptInfoReply_info_get(swigCPtr, this);
		return (cPtr == 0) ? null : new CorpDeptInfo(cPtr, false);
	}
	
	public void setInfo(CorpDeptInfo value) {
		sessionJNI.CorpGetDeptInfoReply_info_set(swigCPtr, this, CorpDeptInfo.getCPtr(value), value);
	}
	
	public CorpGetDeptInfoReply() {
		this(sessionJNI.new_CorpGetDeptInfoReply(), true);
	}
	
}
