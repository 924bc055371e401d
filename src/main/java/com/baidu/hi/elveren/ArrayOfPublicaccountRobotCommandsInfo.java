package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * List view over a native array of PublicaccountRobotCommandsInfo reached through swigCPtr. Reads go through sessionJNI,
 * so the Java side caches no elements and no size.
 */
public class ArrayOfPublicaccountRobotCommandsInfo extends AbstractList<PublicaccountRobotCommandsInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfPublicaccountRobotCommandsInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfPublicaccountRobotCommandsInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfPublicaccountRobotCommandsInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PublicaccountRobotCommandsInfo get(int index) {
    // The element view does not own its memory and stays valid only while this array does.
    return new PublicaccountRobotCommandsInfo(sessionJNI.ArrayOfPublicaccountRobotCommandsInfo_doGet(swigCPtr, this, index), false);
  }

  public int size() {
    return sessionJNI.ArrayOfPublicaccountRobotCommandsInfo_doSize(swigCPtr, this);
  }

}
