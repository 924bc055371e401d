package com.baidu.hi.elveren;

/**
 * Base of the native callbacks (events, login, network detection). It holds the upcast address
 * that each derived wrapper passes up, and swigCMemOwn says whether this wrapper frees it.
 */
public class IElveRenCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public IElveRenCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IElveRenCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_IElveRenCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IElveRenCallback() {
    this(sessionJNI.new_IElveRenCallback(), true);
  }

}
