/*
 * Wraps a native multipart-upload reply with an integer code and a trace id, reached through
 * sessionJNI on the stored pointer.
 */
package com.baidu.hi.elveren;

public class HttpUploadMultipartReply extends ChannelParam {
	private transient long swigCPtr;

	public HttpUploadMultipartReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpUploadMultipartReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpUploadMultipartReply httpUploadMultipartReply) {
		return (httpUploadMultipartReply == null) ? 0 : httpUploadMultipartReply.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpUploadMultipartReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * finalize is deprecated in recent Java, so the warning is suppressed; it calls delete(),
	 * which does nothing if delete() already ran.
	 */
	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public int getCode() {
		return sessionJNI.HttpUploadMultipartReply_code_get(swigCPtr, this);
	}

	public String getTraceId() {
		return sessionJNI.HttpUploadMultipartReply_traceId_get(swigCPtr, this);
	}

	public void setCode(int value) {
		sessionJNI.HttpUploadMultipartReply_code_set(swigCPtr, this, value);
	}

	public void setTraceId(String value) {
		sessionJNI.HttpUploadMultipartReply_traceId_set(swigCPtr, this, value);
	}

	public HttpUploadMultipartReply() {
		// Passing true makes this wrapper the owner, so delete() frees the new native reply.
		this(sessionJNI.new_HttpUploadMultipartReply(), true);
	}
}
