/*
 * Wraps a native reply that carries one integer code; getCode and setCode forward to sessionJNI on
 * the stored pointer.
 */
package com.baidu.hi.elveren;

public class HttpRequestActionReply extends ChannelParam {
	private transient long swigCPtr;

	public HttpRequestActionReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpRequestActionReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpRequestActionReply httpRequestActionReply) {
		return (httpRequestActionReply == null) ? 0 : httpRequestActionReply.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpRequestActionReply(swigCPtr);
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
		return sessionJNI.HttpRequestActionReply_code_get(swigCPtr, this);
	}

	public void setCode(int value) {
		sessionJNI.HttpRequestActionReply_code_set(swigCPtr, this, value);
	}

	/**
	 * Allocates a fresh native reply and owns it, so delete() or finalize() frees it. Wrappers
	 * built with cMemoryOwn false never free.
	 */
	public HttpRequestActionReply() {
		this(sessionJNI.new_HttpRequestActionReply(), true);
	}
}
