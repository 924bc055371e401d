/*
 * Wraps a native reply object with an int code and a list of PubaccountInfo entries. A wrapper
 * built from a pointer keeps the ownership flag it is given. The no-argument constructor allocates
 * the native object and owns it, so delete frees it.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted by the upcast call. This class keeps the original
    // address for its own native calls.
    super(sessionJNI.PubaccountBatchGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PubaccountBatchGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfPubaccountInfo getInfoList() {
    // A zero native pointer becomes null. Otherwise each call builds a new wrapper with ownership
    // false.
    long cPtr = sessionJNI.PubaccountBatchGetInfoAsyncReply_infoList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfPubaccountInfo(cPtr, false);
  }

  public PubaccountBatchGetInfoAsyncReply() {
    this(sessionJNI.new_PubaccountBatchGetInfoAsyncReply(), true);
  }

  public void setCode(int value) {
    sessionJNI.PubaccountBatchGetInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfoList(ArrayOfPubaccountInfo value) {
    sessionJNI.PubaccountBatchGetInfoAsyncReply_infoList_set(swigCPtr, this, ArrayOfPubaccountInfo.getCPtr(value), value);
  }

}
