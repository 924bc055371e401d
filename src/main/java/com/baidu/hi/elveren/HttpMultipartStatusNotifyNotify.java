/*
 * Wraps a native notification for a multipart transfer that holds a code, a trace id and a list of
 * per-part results. As a ChannelParam subclass, its constructor gives the parent an upcast pointer
 * and keeps the original. Its delete frees through this class's native call and clears ownership
 * before calling the parent's delete.
 */
package com.baidu.hi.elveren;

public class HttpMultipartStatusNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public HttpMultipartStatusNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpMultipartStatusNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpMultipartStatusNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpMultipartStatusNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.HttpMultipartStatusNotifyNotify_code_get(swigCPtr, this);
  }

  /**
   * Returns null for a zero pointer, otherwise a non-owning ArrayOfHttpPartResult view of the list
   * held here; deleting that view leaves the list in place.
   */
  public ArrayOfHttpPartResult getPartResults() { 
    long in = sessionJNI.HttpMultipartStatusNotifyNotify_partResults_get(swigCPtr, this);
    return(in == 0)? null: new ArrayOfHttpPartResult(in, false); 
  }

  public String getTraceId() {
    return sessionJNI.HttpMultipartStatusNotifyNotify_traceId_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.HttpMultipartStatusNotifyNotify_code_set(swigCPtr, this, value);
  }

  /**
   * A null array reaches the native setter as a zero pointer through getCPtr.
   */
  public void setPartResults(ArrayOfHttpPartResult value) {
    sessionJNI.HttpMultipartStatusNotifyNotify_partResults_set(swigCPtr, this, ArrayOfHttpPartResult.getCPtr(value), value);
  }

  public void setTraceId(String value) {
    sessionJNI.HttpMultipartStatusNotifyNotify_traceId_set(swigCPtr, this, value);
  }

  public HttpMultipartStatusNotifyNotify() {
    this(sessionJNI.new_HttpMultipartStatusNotifyNotify(), true);
  }

}
