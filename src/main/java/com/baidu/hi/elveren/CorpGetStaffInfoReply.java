/*
 * Wraps a native staff-info reply with a result code and a staff info struct; getters fetch from
 * native memory on each call, and delete frees it only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class CorpGetStaffInfoReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetStaffInfoReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetStaffInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetStaffInfoReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetStaffInfoReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getCode() {
		return sessionJNI.CorpGetStaffInfoReply_code_get(this.swigCPtr, this);
	}

	public void setCode(int data) {
		sessionJNI.CorpGetStaffInfoReply_code_set(this.swigCPtr, this, data);
	}

	public CorpStaffInfo getInfo() {
		long cPtr = sessionJNI.CorpGetStaffInfoReply_info_get(this.swigCPtr, this);
		// A zero pointer yields null; otherwise the info wrapper gets ownership false and
		// addresses the field of this reply's native struct.
		return (cPtr == 0) ? null : new CorpStaffInfo(cPtr, false);
	}

	public void setInfo(CorpStaffInfo data) {
		sessionJNI.CorpGetStaffInfoReply_info_set(this.swigCPtr, this, CorpStaffInfo.getCPtr(data), data);
	}
	
	public CorpGetStaffInfoReply() {
		this(sessionJNI.new_CorpGetStaffInfoReply(), true);
	}
	
}
