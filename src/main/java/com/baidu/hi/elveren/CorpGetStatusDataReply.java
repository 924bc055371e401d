/*
 * Wraps a native status-data reply with only a data struct and no code field; fields live in
 * native memory reached through sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetStatusDataReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetStatusDataReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetStatusDataReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetStatusDataReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetStatusDataReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public CorpStatusData getData() {
		long cPtr = sessionJNI.CorpGetStatusDataReply_data_get(this.swigCPtr, this);
		// Null when the native field pointer is 0; otherwise a new wrapper built with ownership
		// false, leaving the freeing of native memory to this reply's delete.
		return (cPtr == 0) ? null : new CorpStatusData(cPtr, false);
	}

	public void setData(CorpStatusData data) {
		sessionJNI.CorpGetStatusDataReply_data_set(this.swigCPtr, this, CorpStatusData.getCPtr(data), data);
	}
	
	public CorpGetStatusDataReply() {
		this(sessionJNI.new_CorpGetStatusDataReply(), true);
	}
	
}
