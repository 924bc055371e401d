/*
 * Wraps a native ChannelParam subtype whose one field is an HttpRequestInfo. The field is read
 * back as a non-owning wrapper and written by passing the info's pointer and object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class HttpRequestParam extends ChannelParam {
	private transient long swigCPtr;

	public HttpRequestParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpRequestParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpRequestParam httpRequestParam) {
		return (httpRequestParam == null) ? 0 : httpRequestParam.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpRequestParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public HttpRequestInfo getInfo() {
		long nativeCPtr = sessionJNI.HttpRequestParam_info_get(swigCPtr, this);
		// Built with ownership false, so calling delete() on the returned info frees nothing; a
		// zero pointer gives null.
		return (nativeCPtr == 0) ? null : new HttpRequestInfo(nativeCPtr, false);
	}

	public void setInfo(HttpRequestInfo value) {
		sessionJNI.HttpRequestParam_info_set(swigCPtr, this, HttpRequestInfo.getCPtr(value), value);
	}

	public HttpRequestParam() {
		this(sessionJNI.new_HttpRequestParam(), true);
	}
}
