/*
 * Collects the settings of a native form upload: URL, method as a string, target file path, name
 * of the file field, extra form fields, headers, timeout, priority, trace id and whether progress
 * notifications are wanted. Each is read and written through sessionJNI on the held pointer. List
 * fields are handed out as non-owning wrappers, and delete() frees this layer only when it is
 * owned, then passes on to ChannelParam.
 */
package com.baidu.hi.elveren;

public class HttpUploadFormParam extends ChannelParam {
	private transient long swigCPtr;

	public HttpUploadFormParam(long cPtr, boolean cMemoryOwn) {
		// The base class keeps the upcast pointer and this class keeps cPtr for its own calls;
		// both share the one ownership flag.
		super(sessionJNI.HttpUploadFormParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpUploadFormParam httpUploadFormParam) {
		return (httpUploadFormParam == null) ? 0 : httpUploadFormParam.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpUploadFormParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public String getFilePath() {
		return sessionJNI.HttpUploadFormParam_filePath_get(swigCPtr, this);
	}

	public ArrayOfHttpFormField getFormExtraFields() {
		long nativeCPtr = sessionJNI.HttpUploadFormParam_formExtraFields_get(swigCPtr, this);
		// Returned with ownership false, so deleting this wrapper does not free the native field
		// list; a zero pointer gives null.
		return (nativeCPtr == 0) ? null : new ArrayOfHttpFormField(nativeCPtr, false);
	}

	public String getFormFileFieldName() {
		return sessionJNI.HttpUploadFormParam_formFileFieldName_get(swigCPtr, this);
	}

	public ArrayOfString getHeaders() {
		long nativeCPtr = sessionJNI.HttpUploadFormParam_headers_get(swigCPtr, this);
		return (nativeCPtr == 0) ? null : new ArrayOfString(nativeCPtr, false);
	}

	public String getMethod() {
		// Unlike HttpRequestInfo, whose method is an int, the method here is a string.
		return sessionJNI.HttpUploadFormParam_method_get(swigCPtr, this);
	}

	public boolean getNeedProgressNotify() {
		return sessionJNI.HttpUploadFormParam_needProgressNotify_get(swigCPtr, this);
	}

	public int getPriority() {
		return sessionJNI.HttpUploadFormParam_priority_get(swigCPtr, this);
	}

	public int getTimeout() {
		return sessionJNI.HttpUploadFormParam_timeout_get(swigCPtr, this);
	}

	public String getTraceId() {
		return sessionJNI.HttpUploadFormParam_traceId_get(swigCPtr, this);
	}

	public String getUrl() {
		return sessionJNI.HttpUploadFormParam_url_get(swigCPtr, this);
	}

	public void setFilePath(String value) {
		sessionJNI.HttpUploadFormParam_filePath_set(swigCPtr, this, value);
	}

	public void setFormExtraFields(ArrayOfHttpFormField value) {
		// Both the pointer, which is 0 for null, and the Java object are passed to the native
		// setter.
		sessionJNI.HttpUploadFormParam_formExtraFields_set(swigCPtr, this, ArrayOfHttpFormField.getCPtr(value), value);
	}

	public void setFormFileFieldName(String value) {
		sessionJNI.HttpUploadFormParam_formFileFieldName_set(swigCPtr, this, value);
	}

	public void setHeaders(ArrayOfString value) {
		sessionJNI.HttpUploadFormParam_headers_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
	}

	public void setMethod(String value) {
		sessionJNI.HttpUploadFormParam_method_set(swigCPtr, this, value);
	}

	public void setNeedProgressNotify(boolean value) {
		sessionJNI.HttpUploadFormParam_needProgressNotify_set(swigCPtr, this, value);
	}

	public void setPriority(int value) {
		sessionJNI.HttpUploadFormParam_priority_set(swigCPtr, this, value);
	}

	public void setTimeout(int value) {
		sessionJNI.HttpUploadFormParam_timeout_set(swigCPtr, this, value);
	}

	public void setTraceId(String value) {
		sessionJNI.HttpUploadFormParam_traceId_set(swigCPtr, this, value);
	}

	public void setUrl(String value) {
		sessionJNI.HttpUploadFormParam_url_set(swigCPtr, this, value);
	}

	public HttpUploadFormParam() {
		// Allocates a new native form parameter and owns it, so delete() or finalize() frees it.
		this(sessionJNI.new_HttpUploadFormParam(), true);
	}
}
