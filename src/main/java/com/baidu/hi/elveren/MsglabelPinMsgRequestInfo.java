/*
 * Wraps a native request record of int and long fields for operation, chat and message ids, each
 * read and written through sessionJNI on swigCPtr. Unlike the ChannelParam-based wrappers, it
 * keeps its own ownership flag and has no parent to release. The getRequestInfo methods in this
 * document build it with ownership false, so delete on those wrappers only zeroes the address.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgRequestInfo {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native record. It is protected, so subclasses can
   * read and change it.
   */
  protected transient boolean swigCMemOwn;

  public MsglabelPinMsgRequestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelPinMsgRequestInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that two concurrent calls, such as finalize and a manual delete, cannot both
   * free the record.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelPinMsgRequestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOpType(int value) {
    sessionJNI.MsglabelPinMsgRequestInfo_opType_set(swigCPtr, this, value);
  }

  public int getOpType() {
    return sessionJNI.MsglabelPinMsgRequestInfo_opType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelPinMsgRequestInfo_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.MsglabelPinMsgRequestInfo_chatId_get(swigCPtr, this);
  }

  public void setFromUid(long value) {
    sessionJNI.MsglabelPinMsgRequestInfo_fromUid_set(swigCPtr, this, value);
  }

  public long getFromUid() {
    return sessionJNI.MsglabelPinMsgRequestInfo_fromUid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelPinMsgRequestInfo_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsglabelPinMsgRequestInfo_chatType_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsglabelPinMsgRequestInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsglabelPinMsgRequestInfo_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsglabelPinMsgRequestInfo_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.MsglabelPinMsgRequestInfo_sMsgid2_get(swigCPtr, this);
  }

  /**
   * Passing true makes this wrapper the owner of the newly created record.
   */
  public MsglabelPinMsgRequestInfo() {
    this(sessionJNI.new_MsglabelPinMsgRequestInfo(), true);
  }

}
