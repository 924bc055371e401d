/*
 * Synchronous counterpart of the async permission parameter, carrying the same feature flag in a
 * native struct reached through sessionJNI.
 */
package com.baidu.hi.elveren;

/**
 * 
 * 
 * @param flag : 特殊功能标志
 */
public class CorpGetFunctionPermissionParam extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetFunctionPermissionParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetFunctionPermissionParam_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetFunctionPermissionParam obj) {
		// Returns 0 for a null object, letting callers pass a missing parameter to native calls as
		// a zero pointer.
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetFunctionPermissionParam(swigCPtr);
			}
			
			// Zeroing the pointer even when the object is not owned stops later deletes from
			// freeing it.
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getFlag() {
		return sessionJNI.CorpGetFunctionPermissionParam_flag_get(this.swigCPtr, this);
	}

	public void setFlag(int data) {
		sessionJNI.CorpGetFunctionPermissionParam_flag_set(this.swigCPtr, this, data);
	}
	
	public CorpGetFunctionPermissionParam() {
		this(sessionJNI.new_CorpGetFunctionPermissionParam(), true);
	}
	
}
