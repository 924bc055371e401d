/*
 * Wraps a native reply for a receipt detail query: an int code, a list of read infos and a list of
 * unread uids. The list getters hand out non-owning wrappers over memory inside this reply. The
 * setters pass the given list's address (0 for null) and the list itself into sessionJNI.
 */
package com.baidu.hi.elveren;

public class MsghistoryQueryReceiptMsgDetailReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryQueryReceiptMsgDetailReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryQueryReceiptMsgDetailReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryQueryReceiptMsgDetailReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryQueryReceiptMsgDetailReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryQueryReceiptMsgDetailReply_code_get(swigCPtr, this);
  }

  public ArrayOfReceiptMsgDetailReadInfo getReadList() {
    // A zero address yields null. Otherwise the wrapper is built with ownership false, so it never
    // frees the list and must not be used after this reply is deleted.
    long cPtr = sessionJNI.MsghistoryQueryReceiptMsgDetailReply_readList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfReceiptMsgDetailReadInfo(cPtr, false);
  }

  public ArrayOfLong getUnreadUidList() {
    long cPtr = sessionJNI.MsghistoryQueryReceiptMsgDetailReply_unreadUidList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryQueryReceiptMsgDetailReply_code_set(swigCPtr, this, value);
  }

  public void setReadList(ArrayOfReceiptMsgDetailReadInfo value) {
    // Passing value alongside its address keeps the Java list reachable until the native call
    // returns.
    sessionJNI.MsghistoryQueryReceiptMsgDetailReply_readList_set(swigCPtr, this, ArrayOfReceiptMsgDetailReadInfo.getCPtr(value), value);
  }

  public void setUnreadUidList(ArrayOfLong value) {
    sessionJNI.MsghistoryQueryReceiptMsgDetailReply_unreadUidList_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public MsghistoryQueryReceiptMsgDetailReply() {
    this(sessionJNI.new_MsghistoryQueryReceiptMsgDetailReply(), true);
  }

}
