package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native array of PubaccountSchemeInfo reached through swigCPtr. Reads go through sessionJNI,
 * so the Java side caches no elements and no size.
 */
public class ArrayOfPubaccountSchemeInfo extends AbstractList<PubaccountSchemeInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfPubaccountSchemeInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfPubaccountSchemeInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfPubaccountSchemeInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PubaccountSchemeInfo get(int index) {
    // The element view does not own its memory and stays valid only while this array does.
    return new PubaccountSchemeInfo(sessionJNI.ArrayOfPubaccountSchemeInfo_doGet(swigCPtr, this, index), false);
  }

  public int size() {
    return sessionJNI.ArrayOfPubaccountSchemeInfo_doSize(swigCPtr, this);
  }

}
