/*
 * Wraps a native async status-data reply holding a result code and a status data struct; each
 * accessor is a single sessionJNI call on the stored pointer, with no Java-side caching.
 */
package com.baidu.hi.elveren;

public class CorpGetStatusDataAsyncReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetStatusDataAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetStatusDataAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetStatusDataAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetStatusDataAsyncReply(swigCPtr);
			}
			
			// Zeroed after the optional free so any later delete, explicit or from finalize, skips
			// the native free.
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getCode() {
		return sessionJNI.CorpGetStatusDataAsyncReply_code_get(this.swigCPtr, this);
	}

	public void setCode(int data) {
		sessionJNI.CorpGetStatusDataAsyncReply_code_set(this.swigCPtr, this, data);
	}

	public CorpStatusData getData() {
		long cPtr = sessionJNI.CorpGetStatusDataAsyncReply_data_get(this.swigCPtr, this);
		return (cPtr == 0) ? null : new CorpStatusData(cPtr, false);
	}

	public void setData(CorpStatusData data) {
		// A null argument goes to native code as pointer 0 through getCPtr.
		sessionJNI.CorpGetStatusDataAsyncReply_data_set(this.swigCPtr, this, CorpStatusData.getCPtr(data), data);
	}
	
	public CorpGetStatusDataAsyncReply() {
		this(sessionJNI.new_CorpGetStatusDataAsyncReply(), true);
	}
}
