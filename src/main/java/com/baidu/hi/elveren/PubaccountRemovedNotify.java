/*
 * Wraps a native object, exposed as a ChannelParam subclass, whose one field is an ArrayOfLong of
 * ids, set and read through sessionJNI.
 */
package com.baidu.hi.elveren;

public class PubaccountRemovedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountRemovedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountRemovedNotify(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setIdVec(ArrayOfLong value) {
    // ArrayOfLong.getCPtr maps a null argument to address 0.
    sessionJNI.PubaccountRemovedNotify_idVec_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }
  
  public ArrayOfLong getIdVec() {
    long cPtr = sessionJNI.PubaccountRemovedNotify_idVec_get(swigCPtr, this);
    // Each call makes a new ArrayOfLong wrapper that does not own the array and never frees it; a
    // 0 address maps to null.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }
  
  public PubaccountRemovedNotify() {
    this(sessionJNI.new_PubaccountRemovedNotify(), true);
  }
  
}
