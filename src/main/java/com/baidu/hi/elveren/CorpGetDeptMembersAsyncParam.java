/*
 * Holds a department id for a native members request; the id lives only in the native struct and
 * is read and written through sessionJNI on each call.
 */
package com.baidu.hi.elveren;

/**
 * 部门人员
 */
public class CorpGetDeptMembersAsyncParam extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetDeptMembersAsyncParam(long cPtr, boolean cMemoryOwn) {
		// The base class receives the pointer converted to its own type, while this class keeps
		// the original pointer for its own accessors; both share the ownership flag.
		super(sessionJNI.CorpGetDeptMembersAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetDeptMembersAsyncParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetDeptMembersAsyncParam(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getDeptId() {
		return sessionJNI.CorpGetDeptMembersAsyncParam_deptId_get(this.swigCPtr, this);
	}

	public void setDeptId(int data) {
		sessionJNI.CorpGetDeptMembersAsyncParam_deptId_set(this.swigCPtr, this, data);
	}
	
	public CorpGetDeptMembersAsyncParam() {
		this(sessionJNI.new_CorpGetDeptMembersAsyncParam(), true);
	}
	
}
