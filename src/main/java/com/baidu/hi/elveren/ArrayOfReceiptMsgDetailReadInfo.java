package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native array of ReceiptMsgDetailReadInfo reached through swigCPtr. Reads go through sessionJNI,
 * so the Java side caches no elements and no size.
 */
public class ArrayOfReceiptMsgDetailReadInfo extends AbstractList<ReceiptMsgDetailReadInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfReceiptMsgDetailReadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfReceiptMsgDetailReadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfReceiptMsgDetailReadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ReceiptMsgDetailReadInfo get(int index) {
    // The element view does not own its memory and stays valid only while this array does.
    return new ReceiptMsgDetailReadInfo(sessionJNI.ArrayOfReceiptMsgDetailReadInfo_doGet(swigCPtr, this, index), false);
  }

  public int size() {
    return sessionJNI.ArrayOfReceiptMsgDetailReadInfo_doSize(swigCPtr, this);
  }

}
