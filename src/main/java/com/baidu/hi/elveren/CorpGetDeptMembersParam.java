/*
 * Carries the optional department id for a synchronous members request as a native struct;
 * accessors read and write it through sessionJNI.
 */
package com.baidu.hi.elveren;

/**
 * 
 * 部门人员
 * @param deptId :(optional) 部门id
 */
public class CorpGetDeptMembersParam extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetDeptMembersParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetDeptMembersParam_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetDeptMembersParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetDeptMembersParam(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getDeptId() {
		return sessionJNI.CorpGetDeptMembersParam_deptId_get(this.swigCPtr, this);
	}

	public void setDeptId(int data) {
		sessionJNI.CorpGetDeptMembersParam_deptId_set(this.swigCPtr, this, data);
	}
	
	/**
	 * Allocates a fresh native struct and passes true, so delete or finalize frees it; the id then
	 * holds whatever the native constructor set.
	 */
	public CorpGetDeptMembersParam() {
		this(sessionJNI.new_CorpGetDeptMembersParam(), true);
	}
	
}
