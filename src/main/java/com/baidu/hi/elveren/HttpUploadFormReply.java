/*
 * Wraps a native form-upload reply that holds an integer code and a trace id, each read and
 * written through sessionJNI on the stored pointer.
 */
package com.baidu.hi.elveren;

public class HttpUploadFormReply extends ChannelParam {
	private transient long swigCPtr;

	public HttpUploadFormReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpUploadFormReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpUploadFormReply httpUploadFormReply) {
		return (httpUploadFormReply == null) ? 0 : httpUploadFormReply.swigCPtr;
	}

	/**
	 * The flag is cleared before the native free and the pointer zeroed after, so a later call or
	 * finalize() does not free twice. ChannelParam then releases its part.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpUploadFormReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public int getCode() {
		return sessionJNI.HttpUploadFormReply_code_get(swigCPtr, this);
	}

	public String getTraceId() {
		return sessionJNI.HttpUploadFormReply_traceId_get(swigCPtr, this);
	}

	public void setCode(int value) {
		sessionJNI.HttpUploadFormReply_code_set(swigCPtr, this, value);
	}

	public void setTraceId(String value) {
		sessionJNI.HttpUploadFormReply_traceId_set(swigCPtr, this, value);
	}

	public HttpUploadFormReply() {
		this(sessionJNI.new_HttpUploadFormReply(), true);
	}
}
