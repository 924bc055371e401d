/*
 * Wraps a native object with a long imid and an embedded PubaccountInfo, both read and written
 * through native accessors.
 */
package com.baidu.hi.elveren;

public class PubaccountFollowedNotify extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountFollowedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountFollowedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountFollowedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountFollowedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getImid() {
    return sessionJNI.PubaccountFollowedNotify_imid_get(swigCPtr, this);
  }

  public PubaccountInfo getInfo() {
    long cPtr = sessionJNI.PubaccountFollowedNotify_info_get(swigCPtr, this);
    // Returns null for pointer 0. Otherwise each call returns a new PubaccountInfo wrapper with
    // ownership false.
    return (cPtr == 0) ? null : new PubaccountInfo(cPtr, false);
  }

  public void setImid(long value) {
    sessionJNI.PubaccountFollowedNotify_imid_set(swigCPtr, this, value);
  }

  public void setInfo(PubaccountInfo value) {
    // Passes the info's raw pointer together with the wrapper. A null value is sent as pointer 0.
    sessionJNI.PubaccountFollowedNotify_info_set(swigCPtr, this, PubaccountInfo.getCPtr(value), value);
  }

  public PubaccountFollowedNotify() {
    // The true flag makes this wrapper own the allocation, so delete frees it.
    this(sessionJNI.new_PubaccountFollowedNotify(), true);
  }

}
