/*
 * Wraps a native reply holding one ArrayOfPubaccountInfo, read as a non-owning view and written by
 * passing the array's native address with the array itself.
 */
package com.baidu.hi.elveren;

public class PubaccountGetListSyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The parent gets the address upcast by sessionJNI, while this class keeps the original for its
   * own field calls and delete.
   */
  public PubaccountGetListSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetListSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetListSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetListSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfPubaccountInfo getVecInfo() {
    long cPtr = sessionJNI.PubaccountGetListSyncReply_vecInfo_get(swigCPtr, this);
    // A 0 address returns null, so callers must check before using the list.
    return (cPtr == 0) ? null : new ArrayOfPubaccountInfo(cPtr, false);
  }

  public void setVecInfo(ArrayOfPubaccountInfo value) {
    sessionJNI.PubaccountGetListSyncReply_vecInfo_set(swigCPtr, this, ArrayOfPubaccountInfo.getCPtr(value), value);
  }

  public PubaccountGetListSyncReply() {
    this(sessionJNI.new_PubaccountGetListSyncReply(), true);
  }

}
