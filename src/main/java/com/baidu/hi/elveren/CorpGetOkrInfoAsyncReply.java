/*
 * Wraps a native asynchronous Okr reply with a result code and an Okr info struct; setters pass
 * both the wrapper's pointer and the wrapper object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetOkrInfoAsyncReply extends ChannelParam {
	
	private transient long swigCPtr;
	
	public CorpGetOkrInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetOkrInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetOkrInfoAsyncReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetOkrInfoAsyncReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public int getCode() {
		return sessionJNI.CorpGetOkrInfoAsyncReply_code_get(swigCPtr, this);
	}

	public void setCode(int value) {
		sessionJNI.CorpGetOkrInfoAsyncReply_code_set(swigCPtr, this, value);
	}
	
	public CorpOkrInfo getOkrInfo() {
		long cPtr = sessionJNI.CorpGetOkrInfoAsyncReply_okrInfo_get(swigCPtr, this);
		// Returns null if the native field pointer is 0, else a fresh wrapper with ownership false
		// on each call, so two calls give distinct Java objects over one native field.
		return (cPtr == 0) ? null : new CorpOkrInfo(cPtr, false);
	}

	public void setOkrInfo(CorpOkrInfo value) {
		sessionJNI.CorpGetOkrInfoAsyncReply_okrInfo_set(swigCPtr, this, CorpOkrInfo.getCPtr(value), value);
	}
	
	public CorpGetOkrInfoAsyncReply() {
		this(sessionJNI.new_CorpGetOkrInfoAsyncReply(), true);
	}
	
}
