/*
 * Wraps a native reply with an integer code and a trace id, both read and written through
 * sessionJNI using the stored pointer.
 */
package com.baidu.hi.elveren;

public class HttpRequestReply extends ChannelParam {
	private transient long swigCPtr;

	public HttpRequestReply(long cPtr, boolean cMemoryOwn) {
		// ChannelParam receives the upcast pointer and the same ownership flag, while swigCPtr
		// keeps cPtr for the calls in this class.
		super(sessionJNI.HttpRequestReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for null, so callers can pass a missing reply as a zero pointer.
	 */
	public static long getCPtr(HttpRequestReply httpRequestReply) {
		return (httpRequestReply == null) ? 0 : httpRequestReply.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpRequestReply(swigCPtr);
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
		return sessionJNI.HttpRequestReply_code_get(swigCPtr, this);
	}

	public String getTraceId() {
		return sessionJNI.HttpRequestReply_traceId_get(swigCPtr, this);
	}

	public void setCode(int value) {
		sessionJNI.HttpRequestReply_code_set(swigCPtr, this, value);
	}

	public void setTraceId(String value) {
		sessionJNI.HttpRequestReply_traceId_set(swigCPtr, this, value);
	}

	public HttpRequestReply() {
		this(sessionJNI.new_HttpRequestReply(), true);
	}
}
