/*
 * Wraps a native reply object holding only a list of PubaccountInfo entries. Unlike
 * PubaccountBatchGetInfoAsyncReply, it has no code field.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchGetInfoSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchGetInfoSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountBatchGetInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchGetInfoSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    // Only an owned object is freed natively, while a borrowed one just drops its pointer. Either
    // way the base class delete runs afterwards.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchGetInfoSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public ArrayOfPubaccountInfo getInfoList() {
    long cPtr = sessionJNI.PubaccountBatchGetInfoSyncReply_infoList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfPubaccountInfo(cPtr, false);
  }

  public PubaccountBatchGetInfoSyncReply() {
    this(sessionJNI.new_PubaccountBatchGetInfoSyncReply(), true);
  }

  public void setInfoList(ArrayOfPubaccountInfo value) {
    // A null value is sent as pointer 0.
    sessionJNI.PubaccountBatchGetInfoSyncReply_infoList_set(swigCPtr, this, ArrayOfPubaccountInfo.getCPtr(value), value);
  }

}
