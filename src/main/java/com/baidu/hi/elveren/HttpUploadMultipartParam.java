/*
 * Wraps a native multipart-upload parameter whose single field is an HttpMultipartUploadInfo. The
 * field is returned as a non-owning wrapper and set by passing its pointer and object to
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class HttpUploadMultipartParam extends ChannelParam {
	private transient long swigCPtr;

	public HttpUploadMultipartParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpUploadMultipartParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpUploadMultipartParam httpUploadMultipartParam) {
		return (httpUploadMultipartParam == null) ? 0 : httpUploadMultipartParam.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpUploadMultipartParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public HttpMultipartUploadInfo getInfo() {
		long nativeCPtr = sessionJNI.HttpUploadMultipartParam_info_get(swigCPtr, this);
		// Ownership false here means the returned info's delete() frees nothing; a zero pointer
		// gives null.
		return (nativeCPtr == 0) ? null : new HttpMultipartUploadInfo(nativeCPtr, false);
	}

	public void setInfo(HttpMultipartUploadInfo value) {
		// A null value reaches native code as pointer 0 through getCPtr.
		sessionJNI.HttpUploadMultipartParam_info_set(swigCPtr, this, HttpMultipartUploadInfo.getCPtr(value), value);
	}

	public HttpUploadMultipartParam() {
		this(sessionJNI.new_HttpUploadMultipartParam(), true);
	}
}
