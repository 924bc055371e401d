package com.baidu.hi.elveren;

/**
 * Wrapper for a native message id. It is only passed on by address.
 */
public class MsgId {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MsgId(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsgId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgId(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
