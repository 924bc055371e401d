/*
 * Holds an integer action and a trace id for a native request-action parameter, reached through
 * sessionJNI with the stored pointer. Its lifetime follows the same owned/borrowed rule as the
 * other ChannelParam wrappers here.
 */
package com.baidu.hi.elveren;

public class HttpRequestActionParam extends ChannelParam {
	private transient long swigCPtr;

	public HttpRequestActionParam(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.HttpRequestActionParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HttpRequestActionParam httpRequestActionParam) {
		return (httpRequestActionParam == null) ? 0 : httpRequestActionParam.swigCPtr;
	}

	/**
	 * Synchronized so two threads cannot both see ownership set and free the same native object
	 * twice. The base layer is always released afterward, even when this layer was already freed.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_HttpRequestActionParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	@SuppressWarnings("deprecation")
	public void finalize() {
		delete();
	}

	public int getAction() {
		return sessionJNI.HttpRequestActionParam_action_get(swigCPtr, this);
	}

	public String getTraceId() {
		return sessionJNI.HttpRequestActionParam_traceId_get(swigCPtr, this);
	}

	public void setAction(int value) {
		sessionJNI.HttpRequestActionParam_action_set(swigCPtr, this, value);
	}

	public void setTraceId(String value) {
		sessionJNI.HttpRequestActionParam_traceId_set(swigCPtr, this, value);
	}

	public HttpRequestActionParam() {
		this(sessionJNI.new_HttpRequestActionParam(), true);
	}
}
