/*
 * Wraps a native reply holding an int code and an ArrayOfPubaccountInfo; the array getter returns
 * a non-owning view into the reply and the setter sends the array's native address.
 */
package com.baidu.hi.elveren;

public class PubaccountGetListAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetListAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetListAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetListAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership before the native free and zeroes the pointer after, so repeated calls from
   * code and finalizer do not free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetListAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PubaccountGetListAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfPubaccountInfo getVecInfo() {
    long cPtr = sessionJNI.PubaccountGetListAsyncReply_vecInfo_get(swigCPtr, this);
    // Ownership false means deleting the returned array wrapper frees nothing; address 0 becomes
    // null.
    return (cPtr == 0) ? null : new ArrayOfPubaccountInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.PubaccountGetListAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setVecInfo(ArrayOfPubaccountInfo value) {
    sessionJNI.PubaccountGetListAsyncReply_vecInfo_set(swigCPtr, this, ArrayOfPubaccountInfo.getCPtr(value), value);
  }

  public PubaccountGetListAsyncReply() {
    this(sessionJNI.new_PubaccountGetListAsyncReply(), true);
  }

}
