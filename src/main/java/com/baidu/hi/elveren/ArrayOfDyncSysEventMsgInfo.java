package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native array of DyncSysEventMsgInfo reached through swigCPtr. Reads go through sessionJNI,
 * so the Java side caches no elements and no size.
 */
public class ArrayOfDyncSysEventMsgInfo extends AbstractList<DyncSysEventMsgInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfDyncSysEventMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfDyncSysEventMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDyncSysEventMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DyncSysEventMsgInfo get(int index) {
    // The element view does not own its memory and stays valid only while this array does.
    return new DyncSysEventMsgInfo(sessionJNI.ArrayOfDyncSysEventMsgInfo_doGet(swigCPtr, this, index), false);
  }

  public int size() {
    return sessionJNI.ArrayOfDyncSysEventMsgInfo_doSize(swigCPtr, this);
  }

}
