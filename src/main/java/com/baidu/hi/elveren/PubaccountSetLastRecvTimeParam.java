/*
 * Holds a single time value in a native record reached through a long handle, on top of
 * ChannelParam's view of the same record. A wrapper made with the no-argument constructor owns the
 * record and frees it in delete(). finalize() also calls delete() when the wrapper is collected.
 */
package com.baidu.hi.elveren;

public class PubaccountSetLastRecvTimeParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountSetLastRecvTimeParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSetLastRecvTimeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountSetLastRecvTimeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSetLastRecvTimeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTime(long value) {
    sessionJNI.PubaccountSetLastRecvTimeParam_time_set(swigCPtr, this, value);
  }

  public long getTime() {
    return sessionJNI.PubaccountSetLastRecvTimeParam_time_get(swigCPtr, this);
  }

  public PubaccountSetLastRecvTimeParam() {
    this(sessionJNI.new_PubaccountSetLastRecvTimeParam(), true);
  }

}
