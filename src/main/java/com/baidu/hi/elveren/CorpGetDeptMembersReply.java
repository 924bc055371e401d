/*
 * Wraps a native reply holding only a member array, with no result code field; get and set go
 * straight to the native struct through sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetDeptMembersReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetDeptMembersReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetDeptMembersReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetDeptMembersReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetDeptMembersReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public ArrayOfCorpDeptMember getMember() {
		long cPtr = sessionJNI.CorpGetDeptMembersReply_member_get(this.swigCPtr, this);
		// Each call builds a new wrapper with ownership false around the same native field, or
		// returns null when that field's pointer is 0.
		return (cPtr == 0) ? null : new ArrayOfCorpDeptMember(cPtr, false);
	}

	public void setMember(ArrayOfCorpDeptMember data) {
		sessionJNI.CorpGetDeptMembersReply_member_set(this.swigCPtr, this, ArrayOfCorpDeptMember.getCPtr(data), data);
	}
	
	public CorpGetDeptMembersReply() {
		this(sessionJNI.new_CorpGetDeptMembersReply(), true);
	}
}
