package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native array of DyncardCurrentDataItem reached through swigCPtr. Reads go through sessionJNI,
 * so the Java side caches no elements and no size.
 */
public class ArrayOfDyncardCurrentDataItem extends AbstractList<DyncardCurrentDataItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfDyncardCurrentDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfDyncardCurrentDataItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDyncardCurrentDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DyncardCurrentDataItem get(int index) {
    // The element view does not own its memory and stays valid only while this array does.
    return new DyncardCurrentDataItem(sessionJNI.ArrayOfDyncardCurrentDataItem_doGet(swigCPtr, this, index), false);
  }

  public int size() {
    return sessionJNI.ArrayOfDyncardCurrentDataItem_doSize(swigCPtr, this);
  }

}
