package com.baidu.hi.elveren;

/**
 * Carries an imid and a nested PubaccountInfo in a native record behind a long handle, layered on
 * ChannelParam.
 */
public class PubaccountUnfollowedNotify extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountUnfollowedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountUnfollowedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountUnfollowedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountUnfollowedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PubaccountUnfollowedNotify_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PubaccountUnfollowedNotify_imid_get(swigCPtr, this);
  }

  public void setInfo(PubaccountInfo value) {
    // Passes the info's handle (0 for null) along with the object itself, which keeps that object
    // reachable for the duration of the call.
    sessionJNI.PubaccountUnfollowedNotify_info_set(swigCPtr, this, PubaccountInfo.getCPtr(value), value);
  }

  public PubaccountInfo getInfo() {
    // A zero handle yields null. Otherwise each call builds a new wrapper with cMemoryOwn false,
    // so the returned wrapper is not the one responsible for freeing the nested data.
    long cPtr = sessionJNI.PubaccountUnfollowedNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PubaccountInfo(cPtr, false);
  }

  public PubaccountUnfollowedNotify() {
    this(sessionJNI.new_PubaccountUnfollowedNotify(), true);
  }

}
