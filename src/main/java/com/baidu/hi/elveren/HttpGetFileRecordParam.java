/*
 * Wraps a native request that carries a trace id and is handled as a ChannelParam.
 */
package com.baidu.hi.elveren;

public class HttpGetFileRecordParam extends ChannelParam {
  private transient long swigCPtr;

  public HttpGetFileRecordParam(long cPtr, boolean cMemoryOwn) {
    // The parent constructor gets the pointer converted by the upcast call and the ownership flag.
    // This class keeps the unconverted pointer for its own traceId accessors.
    super(sessionJNI.HttpGetFileRecordParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpGetFileRecordParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees through this class's native delete and clears the inherited flag first, then calls the
   * parent's delete, which finds ownership already cleared.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpGetFileRecordParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public String getTraceId() {
    return sessionJNI.HttpGetFileRecordParam_traceId_get(swigCPtr, this);
  }

  public void setTraceId(String value) {
    sessionJNI.HttpGetFileRecordParam_traceId_set(swigCPtr, this, value);
  }

  public HttpGetFileRecordParam() {
    this(sessionJNI.new_HttpGetFileRecordParam(), true);
  }

}
