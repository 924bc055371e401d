/*
 * Wraps a native status notification that pairs a trace id with an HttpResponseInfo, reached
 * through sessionJNI on the held pointer. The response is handed out as a non-owning wrapper.
 */
package com.baidu.hi.elveren;

public class HttpStatusNotifyNotify extends ChannelParam {
	private transient long swigCPtr;

	public HttpStatusNotifyNotify(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpStatusNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpStatusNotifyNotify httpStatusNotifyNotify) {
		return (httpStatusNotifyNotify == null) ? 0 : httpStatusNotifyNotify.swigCPtr;
	}

	/**
	 * Frees the native object only when it is owned, clearing the flag first so a repeated call
	 * skips the free. It then always lets ChannelParam release its layer.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpStatusNotifyNotify(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public HttpResponseInfo getInfo() {
		long nativeCPtr = sessionJNI.HttpStatusNotifyNotify_info_get(swigCPtr, this);
		return (nativeCPtr == 0) ? null : new HttpResponseInfo(nativeCPtr, false);
	}

	public String getTraceId() {
		return sessionJNI.HttpStatusNotifyNotify_traceId_get(swigCPtr, this);
	}

	public void setInfo(HttpResponseInfo value) {
		// A null response is sent as pointer 0.
		sessionJNI.HttpStatusNotifyNotify_info_set(swigCPtr, this, HttpResponseInfo.getCPtr(value), value);
	}

	public void setTraceId(String value) {
		sessionJNI.HttpStatusNotifyNotify_traceId_set(swigCPtr, this, value);
	}

	public HttpStatusNotifyNotify() {
		this(sessionJNI.new_HttpStatusNotifyNotify(), true);
	}
}
