/*
 * Describes one native HTTP request: URL, integer method, body, header list, timeout, and retry
 * count and interval. Each getter and setter forwards to sessionJNI on the held pointer. Unlike
 * the ChannelParam wrappers it has no base class, so it tracks ownership itself and delete() has
 * no base layer to release.
 */
package com.baidu.hi.elveren;

public class HttpRequestInfo {
	private transient long swigCPtr;
	/**
	 * True only when this wrapper must free the native object; it is set from the constructor flag
	 * and cleared once freed.
	 */
	protected transient boolean swigCMemOwn;

	public HttpRequestInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpRequestInfo httpRequestInfo) {
		return (httpRequestInfo == null) ? 0 : httpRequestInfo.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpRequestInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public String getBody() {
		return sessionJNI.HttpRequestInfo_body_get(swigCPtr, this);
	}

	public ArrayOfString getHeaders() {
		// The header list comes back as a non-owning ArrayOfString, so deleting it frees nothing;
		// a zero pointer from native gives null.
		long nativeCPtr = sessionJNI.HttpRequestInfo_headers_get(swigCPtr, this);
		return (nativeCPtr == 0) ? null : new ArrayOfString(nativeCPtr, false);
	}

	public int getMethod() {
		return sessionJNI.HttpRequestInfo_method_get(swigCPtr, this);
	}

	public int getRetryInterval() {
		return sessionJNI.HttpRequestInfo_retryInterval_get(swigCPtr, this);
	}

	public int getRetryTimes() {
		return sessionJNI.HttpRequestInfo_retryTimes_get(swigCPtr, this);
	}

	public int getTimeout() {
		return sessionJNI.HttpRequestInfo_timeout_get(swigCPtr, this);
	}

	public String getUrl() {
		return sessionJNI.HttpRequestInfo_url_get(swigCPtr, this);
	}

	public void setBody(String value) {
		sessionJNI.HttpRequestInfo_body_set(swigCPtr, this, value);
	}

	public void setHeaders(ArrayOfString value) {
		// A null list is passed as pointer 0 via getCPtr, and the Java object is passed along with
		// its pointer.
		sessionJNI.HttpRequestInfo_headers_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
	}

	public void setMethod(int value) {
		sessionJNI.HttpRequestInfo_method_set(swigCPtr, this, value);
	}

	public void setRetryInterval(int value) {
		sessionJNI.HttpRequestInfo_retryInterval_set(swigCPtr, this, value);
	}

	public void setRetryTimes(int value) {
		sessionJNI.HttpRequestInfo_retryTimes_set(swigCPtr, this, value);
	}

	public void setTimeout(int value) {
		sessionJNI.HttpRequestInfo_timeout_set(swigCPtr, this, value);
	}

	public void setUrl(String value) {
		sessionJNI.HttpRequestInfo_url_set(swigCPtr, this, value);
	}

	public HttpRequestInfo() {
		this(sessionJNI.new_HttpRequestInfo(), true);
	}
}
