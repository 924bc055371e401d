/*
 * Wraps a native reply carrying a result code and a member array; getters fetch from the native
 * struct on each call, and the no-argument constructor allocates a native object that this wrapper
 * owns.
 */
package com.baidu.hi.elveren;

public class CorpGetDeptMembersAsyncReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetDeptMembersAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetDeptMembersAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetDeptMembersAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetDeptMembersAsyncReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getCode() {
		return sessionJNI.CorpGetDeptMembersAsyncReply_code_get(this.swigCPtr, this);
	}

	public void setCode(int data) {
		sessionJNI.CorpGetDeptMembersAsyncReply_code_set(this.swigCPtr, this, data);
	}

	public ArrayOfCorpDeptMember getMember() {
		long cPtr = sessionJNI.CorpGetDeptMembersAsyncReply_member_get(this.swigCPtr, this);
		// A native pointer of 0 yields null; otherwise the array wrapper is built with the
		// ownership flag false, the same flag that in these classes decides whether delete frees
		// native memory.
		return (cPtr == 0) ? null : new ArrayOfCorpDeptMember(cPtr, false);
	}

	public void setMember(ArrayOfCorpDeptMember data) {
		// getCPtr maps a null array to pointer 0 before the native set call.
		sessionJNI.CorpGetDeptMembersAsyncReply_member_set(this.swigCPtr, this, ArrayOfCorpDeptMember.getCPtr(data), data);
	}
	
	public CorpGetDeptMembersAsyncReply() {
		this(sessionJNI.new_CorpGetDeptMembersAsyncReply(), true);
	}
	
}
