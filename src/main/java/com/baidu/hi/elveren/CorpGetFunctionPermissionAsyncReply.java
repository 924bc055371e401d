/*
 * Wraps a native reply with an int result code and a boolean permission, both read and written
 * through sessionJNI on each call.
 */
package com.baidu.hi.elveren;

/**
 * 
 * 
 * @param permission : 0：没有权限 1：有权限
 */
public class CorpGetFunctionPermissionAsyncReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetFunctionPermissionAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetFunctionPermissionAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetFunctionPermissionAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			// With ownership false, as for wrappers built around borrowed pointers, only the
			// pointer is zeroed and the native object is left alone.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetFunctionPermissionAsyncReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getCode() {
		return sessionJNI.CorpGetFunctionPermissionAsyncReply_code_get(this.swigCPtr, this);
	}

	public void setCode(int data) {
		sessionJNI.CorpGetFunctionPermissionAsyncReply_code_set(this.swigCPtr, this, data);
	}

	public boolean getPermission() {
		return sessionJNI.CorpGetFunctionPermissionAsyncReply_permission_get(this.swigCPtr, this);
	}

	public void setPermission(boolean data) {
		sessionJNI.CorpGetFunctionPermissionAsyncReply_permission_set(this.swigCPtr, this, data);
	}
	
	/**
	 * The true flag makes this wrapper responsible for freeing the struct it just allocated.
	 */
	public CorpGetFunctionPermissionAsyncReply() {
		this(sessionJNI.new_CorpGetFunctionPermissionAsyncReply(), true);
	}
	
}
