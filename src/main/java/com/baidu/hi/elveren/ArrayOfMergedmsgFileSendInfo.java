package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native array of MergedmsgFileSendInfo reached through swigCPtr. Reads go through sessionJNI,
 * so the Java side caches no elements and no size.
 */
public class ArrayOfMergedmsgFileSendInfo extends AbstractList<MergedmsgFileSendInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfMergedmsgFileSendInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfMergedmsgFileSendInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMergedmsgFileSendInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MergedmsgFileSendInfo get(int index) {
    // The element view does not own its memory and stays valid only while this array does.
    return new MergedmsgFileSendInfo(sessionJNI.ArrayOfMergedmsgFileSendInfo_doGet(swigCPtr, this, index), false);
  }

  public int size() {
    return sessionJNI.ArrayOfMergedmsgFileSendInfo_doSize(swigCPtr, this);
  }

}
