package com.baidu.hi.elveren;

/**
 * Wrapper for a native message-filter record. It is only passed on by address.
 */
public class MsgfilterMsgRecord {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MsgfilterMsgRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsgfilterMsgRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterMsgRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
