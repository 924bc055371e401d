package com.baidu.hi.elveren;

/**
 * Holds an ArrayOfPubaccountInfo inside a native record behind a long handle, and is layered on
 * ChannelParam like the other notify and param types.
 */
public class PubaccountUpdatedNotify extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountUpdatedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountUpdatedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountUpdatedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountUpdatedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfos(ArrayOfPubaccountInfo value) {
    sessionJNI.PubaccountUpdatedNotify_infos_set(swigCPtr, this, ArrayOfPubaccountInfo.getCPtr(value), value);
  }

  public ArrayOfPubaccountInfo getInfos() {
    // Returns null for a zero handle and otherwise a fresh non-owning wrapper. Two calls therefore
    // give two distinct Java objects over the same native array.
    long cPtr = sessionJNI.PubaccountUpdatedNotify_infos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfPubaccountInfo(cPtr, false);
  }

  public PubaccountUpdatedNotify() {
    this(sessionJNI.new_PubaccountUpdatedNotify(), true);
  }

}
