/*
 * Wraps a native parameter for deleting a file record, carrying only a trace id that is read and
 * written through sessionJNI. The no-argument constructor allocates an owned native object, which
 * delete or finalize frees.
 */
package com.baidu.hi.elveren;

public class HttpDeleteFileRecordParam extends ChannelParam {
  private transient long swigCPtr;

  public HttpDeleteFileRecordParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpDeleteFileRecordParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpDeleteFileRecordParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpDeleteFileRecordParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Called even when the pointer above was already zero, so ChannelParam's delete runs on every
    // call.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setTraceId(String value) {
    sessionJNI.HttpDeleteFileRecordParam_traceId_set(swigCPtr, this, value);
  }

  public String getTraceId() {
    return sessionJNI.HttpDeleteFileRecordParam_traceId_get(swigCPtr, this);
  }

  public HttpDeleteFileRecordParam() {
    this(sessionJNI.new_HttpDeleteFileRecordParam(), true);
  }

}
