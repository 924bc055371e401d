/*
 * Wraps a native Okr reply holding only the info struct, with no code field; access goes through
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpGetOkrInfoReply extends ChannelParam {
	private transient long swigCPtr;
	
	public CorpGetOkrInfoReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.CorpGetOkrInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(CorpGetOkrInfoReply obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void finalize() {
		delete();
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_CorpGetOkrInfoReply(swigCPtr);
			}
			
			swigCPtr = 0;
		}
		
		super.delete();
	}

	public CorpOkrInfo getOkrInfo() {
		long cPtr = sessionJNI.CorpGetOkrInfoReply_okrInfo_get(this.swigCPtr, this);
		return (cPtr == 0) ? null : new CorpOkrInfo(cPtr, false);
	}

	public void setOkrInfo(CorpOkrInfo data) {
		// CorpOkrInfo.getCPtr turns a null argument into pointer 0, and the wrapper object itself
		// is passed along with it to the native setter.
		sessionJNI.CorpGetOkrInfoReply_okrInfo_set(this.swigCPtr, this, CorpOkrInfo.getCPtr(data), data);
	}
	
	public CorpGetOkrInfoReply() {
		// Allocates an owned native reply, which delete later frees.
		this(sessionJNI.new_CorpGetOkrInfoReply(), true);
	}
	
}
