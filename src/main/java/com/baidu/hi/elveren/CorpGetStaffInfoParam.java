/*
 * Carries a staff imid as a native long field for a staff-info request, read and written through
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetStaffInfoParam extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetStaffInfoParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetStaffInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetStaffInfoParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	/**
	 * Runs base-class cleanup after its own, whether or not this pointer was already zero, so the
	 * base pointer is also handled on repeat calls.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetStaffInfoParam(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public long getImid() {
		return sessionJNI.CorpGetStaffInfoParam_imid_get(this.swigCPtr, this);
	}

	public void setImid(long data) {
		sessionJNI.CorpGetStaffInfoParam_imid_set(this.swigCPtr, this, data);
	}
	
	public CorpGetStaffInfoParam() {
		this(sessionJNI.new_CorpGetStaffInfoParam(), true);
	}
	
}
