/*
 * Wraps a native reply holding just a permission boolean, without the result code the async reply
 * carries; accessors go through sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetFunctionPermissionReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetFunctionPermissionReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetFunctionPermissionReply_SWIGUpcast(cPtr), cMemoryOwn);
		// Keeps the pointer from before the upcast so this class's own accessors address the
		// derived native struct.
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetFunctionPermissionReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	/**
	 * Runs delete when the object is collected, so an owned native struct is freed even if delete
	 * was never called.
	 */
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetFunctionPermissionReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public boolean getPermission() {
		return sessionJNI.CorpGetFunctionPermissionReply_permission_get(this.swigCPtr, this);
	}

	public void setPermission(boolean data) {
		sessionJNI.CorpGetFunctionPermissionReply_permission_set(this.swigCPtr, this, data);
	}
	
	public CorpGetFunctionPermissionReply() {
		this(sessionJNI.new_CorpGetFunctionPermissionReply(), true);
	}
}
