/*
 * Wraps a native request structure carrying an int fullDataType and a String subType. Values go
 * into native memory on each set and are read back on each get, so the Java object keeps no field
 * for them.
 */
package com.baidu.hi.elveren;

public class BizdataGetFullDataContentParam extends ChannelParam {

	private transient long swigCPtr;

	public BizdataGetFullDataContentParam(long cPtr, boolean cMemoryOwn) {
		// The native call converts the pointer to its ChannelParam base form for the superclass,
		// while the unconverted pointer stays in swigCPtr for this class's own accessors.
		super(sessionJNI.BizdataGetFullDataContentParam_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(BizdataGetFullDataContentParam obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_BizdataGetFullDataContentParam(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void setFullDataType(int value) {
		sessionJNI.BizdataGetFullDataContentParam_fullDataType_set(swigCPtr, this, value);
	}

	public int getFullDataType() {
		return sessionJNI.BizdataGetFullDataContentParam_fullDataType_get(swigCPtr, this);
	}

	public void setSubType(String value) {
		sessionJNI.BizdataGetFullDataContentParam_subType_set(swigCPtr, this, value);
	}

	public String getSubType() {
		return sessionJNI.BizdataGetFullDataContentParam_subType_get(swigCPtr, this);
	}

	public BizdataGetFullDataContentParam() {
		this(sessionJNI.new_BizdataGetFullDataContentParam(), true);
	}

}
