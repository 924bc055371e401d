/*
 * Carries a feature flag for an asynchronous permission query; the value is stored only in the
 * native struct and passed through sessionJNI.
 */
package com.baidu.hi.elveren;

/**
 * 
 * 
 * @param flag : 特殊功能标志
 */
public class CorpGetFunctionPermissionAsyncParam extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetFunctionPermissionAsyncParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetFunctionPermissionAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetFunctionPermissionAsyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	/**
	 * Synchronized so two threads, such as a caller and the finalizer, cannot both see a nonzero
	 * pointer and free the same native object.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetFunctionPermissionAsyncParam(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getFlag() {
		return sessionJNI.CorpGetFunctionPermissionAsyncParam_flag_get(this.swigCPtr, this);
	}

	public void setFlag(int data) {
		sessionJNI.CorpGetFunctionPermissionAsyncParam_flag_set(this.swigCPtr, this, data);
	}
	
	public CorpGetFunctionPermissionAsyncParam() {
		this(sessionJNI.new_CorpGetFunctionPermissionAsyncParam(), true);
	}
	
}
