/*
 * Wraps a native reply structure with one String content field, accessed through sessionJNI using
 * the pointer in swigCPtr. Constructing with no arguments allocates an owned instance.
 */
package com.baidu.hi.elveren;

public class BizdataGetFullDataContentReply extends ChannelParam {

	private transient long swigCPtr;

	public BizdataGetFullDataContentReply(long cPtr, boolean cMemoryOwn) {
		super(sessionJNI.BizdataGetFullDataContentReply_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BizdataGetFullDataContentReply obj) {
		// Returns 0 for a null wrapper, so callers can pass null onward as address 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BizdataGetFullDataContentReply(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setContent(String value) {
		sessionJNI.BizdataGetFullDataContentReply_content_set(swigCPtr, this, value);
	}

	public String getContent() {
		return sessionJNI.BizdataGetFullDataContentReply_content_get(swigCPtr, this);
	}

	public BizdataGetFullDataContentReply() {
		this(sessionJNI.new_BizdataGetFullDataContentReply(), true);
	}

}
