/*
 * Wraps a native progress snapshot with percent, speed, total size and transferred size. Each
 * value is read and written through sessionJNI using the stored pointer. On the Java side the
 * sizes are long, while percent and speed are int. A wrapper that owns the snapshot frees it in
 * delete, and finalize calls delete as a fallback.
 */
package com.baidu.hi.elveren;

public class HttpProgressInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public HttpProgressInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpProgressInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the snapshot only when this wrapper owns it, clearing the flag first. The pointer is
   * zeroed either way, so later calls skip the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpProgressInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public int getPercent() {
    return sessionJNI.HttpProgressInfo_percent_get(swigCPtr, this);
  }

  public int getSpeed() {
    return sessionJNI.HttpProgressInfo_speed_get(swigCPtr, this);
  }

  public long getTotalSize() {
    return sessionJNI.HttpProgressInfo_totalSize_get(swigCPtr, this);
  }

  public long getTransSize() {
    return sessionJNI.HttpProgressInfo_transSize_get(swigCPtr, this);
  }

  public void setPercent(int value) {
    sessionJNI.HttpProgressInfo_percent_set(swigCPtr, this, value);
  }

  public void setSpeed(int value) {
    sessionJNI.HttpProgressInfo_speed_set(swigCPtr, this, value);
  }

  public void setTotalSize(long value) {
    sessionJNI.HttpProgressInfo_totalSize_set(swigCPtr, this, value);
  }

  public void setTransSize(long value) {
    sessionJNI.HttpProgressInfo_transSize_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native snapshot and owns it.
   */
  public HttpProgressInfo() {
    this(sessionJNI.new_HttpProgressInfo(), true);
  }

}
