/*
 * Holds a native system-event message record behind a long handle, with numeric fields such as
 * chatId, chatType, eventType, from, opTime and sBasemsgid, an int offlineMsg, and two strings,
 * dataCN and dataEN. Every getter and setter forwards the handle and this object to sessionJNI, so
 * nothing is cached on the Java side and each read returns the current native value. Native memory
 * is released by delete, or by finalize calling it, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class DyncSysEventMsgInfo {
  /**
   * Native address of the wrapped record; zero means nothing is held, either because a zero handle
   * was given or because delete already ran.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the record: the no-arg constructor sets it, while
   * wrappers returned by another object's getter are created with false.
   */
  protected transient boolean swigCMemOwn;

  public DyncSysEventMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so an absent object reaches native calls as a zero handle.
   */
  public static long getCPtr(DyncSysEventMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable: ownership is cleared before the free and the handle is zeroed
   * afterwards, so a second call, such as the finalizer after an explicit delete, frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncSysEventMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setChatId(long value) {
    sessionJNI.DyncSysEventMsgInfo_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.DyncSysEventMsgInfo_chatId_get(swigCPtr, this);
  }

  public void setChatType(long value) {
    sessionJNI.DyncSysEventMsgInfo_chatType_set(swigCPtr, this, value);
  }

  public long getChatType() {
    return sessionJNI.DyncSysEventMsgInfo_chatType_get(swigCPtr, this);
  }

  public void setDataCN(String value) {
    sessionJNI.DyncSysEventMsgInfo_dataCN_set(swigCPtr, this, value);
  }

  public String getDataCN() {
    return sessionJNI.DyncSysEventMsgInfo_dataCN_get(swigCPtr, this);
  }

  public void setDataEN(String value) {
    sessionJNI.DyncSysEventMsgInfo_dataEN_set(swigCPtr, this, value);
  }

  public String getDataEN() {
    return sessionJNI.DyncSysEventMsgInfo_dataEN_get(swigCPtr, this);
  }

  public void setEventType(long value) {
    sessionJNI.DyncSysEventMsgInfo_eventType_set(swigCPtr, this, value);
  }

  public long getEventType() {
    return sessionJNI.DyncSysEventMsgInfo_eventType_get(swigCPtr, this);
  }

  public void setFrom(long value) {
    sessionJNI.DyncSysEventMsgInfo_from_set(swigCPtr, this, value);
  }

  public long getFrom() {
    return sessionJNI.DyncSysEventMsgInfo_from_get(swigCPtr, this);
  }

  public void setOfflineMsg(int value) {
    sessionJNI.DyncSysEventMsgInfo_offlineMsg_set(swigCPtr, this, value);
  }

  public int getOfflineMsg() {
    return sessionJNI.DyncSysEventMsgInfo_offlineMsg_get(swigCPtr, this);
  }

  public void setOpTime(long value) {
    sessionJNI.DyncSysEventMsgInfo_opTime_set(swigCPtr, this, value);
  }

  public long getOpTime() {
    return sessionJNI.DyncSysEventMsgInfo_opTime_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.DyncSysEventMsgInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.DyncSysEventMsgInfo_sBasemsgid_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record and takes ownership, so delete or finalize will free it.
   */
  public DyncSysEventMsgInfo() {
    this(sessionJNI.new_DyncSysEventMsgInfo(), true);
  }

}
