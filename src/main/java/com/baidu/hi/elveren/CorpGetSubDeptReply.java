/*
 * Wraps a native reply holding a list of sub-department ids, as a ChannelParam subtype. The
 * no-argument constructor allocates the native object and owns it, while the two-argument one
 * adopts an existing address with the given ownership.
 */
package com.baidu.hi.elveren;

public class CorpGetSubDeptReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetSubDeptReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetSubDeptReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetSubDeptReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetSubDeptReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSubDeptIds(ArrayOfInt value) {
    // ArrayOfInt.getCPtr yields 0 for a null list, so a null argument reaches the native setter as
    // a zero address.
    sessionJNI.CorpGetSubDeptReply_subDeptIds_set(swigCPtr, this, ArrayOfInt.getCPtr(value), value);
  }

  public ArrayOfInt getSubDeptIds() {
    long cPtr = sessionJNI.CorpGetSubDeptReply_subDeptIds_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfInt(cPtr, false);
  }

  public CorpGetSubDeptReply() {
    this(sessionJNI.new_CorpGetSubDeptReply(), true);
  }

}
