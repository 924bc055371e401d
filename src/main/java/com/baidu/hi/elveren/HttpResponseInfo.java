/*
 * Describes one native HTTP response: HTTP status code, error code and message, body, header list
 * and an HttpFileStatusInfo block, each reached through sessionJNI on the held pointer. It has no
 * base class, so ownership is tracked in its own flag and delete() frees only this object.
 */
package com.baidu.hi.elveren;

public class HttpResponseInfo {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public HttpResponseInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpResponseInfo httpResponseInfo) {
		return (httpResponseInfo == null) ? 0 : httpResponseInfo.swigCPtr;
	}

	/**
	 * Synchronized and idempotent: the flag is cleared before the native free and the pointer
	 * zeroed after, so later calls, including finalize(), do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpResponseInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public String getBody() {
		return sessionJNI.HttpResponseInfo_body_get(swigCPtr, this);
	}

	public int getErrorCode() {
		return sessionJNI.HttpResponseInfo_errorCode_get(swigCPtr, this);
	}

	public String getErrorMsg() {
		return sessionJNI.HttpResponseInfo_errorMsg_get(swigCPtr, this);
	}

	public HttpFileStatusInfo getFileInfo() {
		long nativeCPtr = sessionJNI.HttpResponseInfo_fileInfo_get(swigCPtr, this);
		// The file info here and the header list below both come back as non-owning wrappers, so
		// their delete() frees nothing; a zero pointer yields null.
		return (nativeCPtr == 0) ? null : new HttpFileStatusInfo(nativeCPtr, false);
	}

	public ArrayOfString getHeaders() {
		long nativeCPtr = sessionJNI.HttpResponseInfo_headers_get(swigCPtr, this);
		return (nativeCPtr == 0) ? null : new ArrayOfString(nativeCPtr, false);
	}

	public int getHttpCode() {
		return sessionJNI.HttpResponseInfo_httpCode_get(swigCPtr, this);
	}

	public void setBody(String value) {
		sessionJNI.HttpResponseInfo_body_set(swigCPtr, this, value);
	}

	public void setErrorCode(int value) {
		sessionJNI.HttpResponseInfo_errorCode_set(swigCPtr, this, value);
	}

	public void setErrorMsg(String value) {
		sessionJNI.HttpResponseInfo_errorMsg_set(swigCPtr, this, value);
	}

	public void setFileInfo(HttpFileStatusInfo value) {
		// getCPtr turns a null value into pointer 0 before the call.
		sessionJNI.HttpResponseInfo_fileInfo_set(swigCPtr, this, HttpFileStatusInfo.getCPtr(value), value);
	}

	public void setHeaders(ArrayOfString value) {
		sessionJNI.HttpResponseInfo_headers_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
	}

	public void setHttpCode(int value) {
		sessionJNI.HttpResponseInfo_httpCode_set(swigCPtr, this, value);
	}

	public HttpResponseInfo() {
		this(sessionJNI.new_HttpResponseInfo(), true);
	}
}
