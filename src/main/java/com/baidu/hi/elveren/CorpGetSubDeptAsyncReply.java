/*
 * Wraps a native reply holding a result code and a list of sub-department ids, as a ChannelParam
 * subtype. The list is exchanged as an ArrayOfInt wrapper: setting passes both its address and the
 * object, and getting builds a fresh non-owning wrapper around whatever address the native side
 * returns.
 */
package com.baidu.hi.elveren;

public class CorpGetSubDeptAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetSubDeptAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetSubDeptAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetSubDeptAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetSubDeptAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.CorpGetSubDeptAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.CorpGetSubDeptAsyncReply_code_get(swigCPtr, this);
  }

  public void setSubDeptIds(ArrayOfInt value) {
    sessionJNI.CorpGetSubDeptAsyncReply_subDeptIds_set(swigCPtr, this, ArrayOfInt.getCPtr(value), value);
  }

  public ArrayOfInt getSubDeptIds() {
    long cPtr = sessionJNI.CorpGetSubDeptAsyncReply_subDeptIds_get(swigCPtr, this);
    // A zero address maps to null; otherwise the wrapper is created with ownership false, so
    // deleting or collecting it never frees the list.
    return (cPtr == 0) ? null : new ArrayOfInt(cPtr, false);
  }

  public CorpGetSubDeptAsyncReply() {
    this(sessionJNI.new_CorpGetSubDeptAsyncReply(), true);
  }

}
