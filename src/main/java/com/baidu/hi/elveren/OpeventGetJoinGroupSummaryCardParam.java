/*
 * Holds the chat id, chat type and base message id of a request for a join-group summary card in a
 * native record. Field access goes through sessionJNI using the stored address, and ChannelParam
 * receives the upcast form of that address so both levels refer to one native object.
 */
package com.baidu.hi.elveren;

public class OpeventGetJoinGroupSummaryCardParam extends ChannelParam {
  private transient long swigCPtr;

  public OpeventGetJoinGroupSummaryCardParam(long cPtr, boolean cMemoryOwn) {
    // swigCPtr is set only after super returns, so the parent never sees this class's field during
    // its own construction.
    super(sessionJNI.OpeventGetJoinGroupSummaryCardParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventGetJoinGroupSummaryCardParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Clearing swigCPtr to 0 makes later calls skip the native free, while super.delete() still
    // runs every time.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventGetJoinGroupSummaryCardParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.OpeventGetJoinGroupSummaryCardParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.OpeventGetJoinGroupSummaryCardParam_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.OpeventGetJoinGroupSummaryCardParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.OpeventGetJoinGroupSummaryCardParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.OpeventGetJoinGroupSummaryCardParam_chatType_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.OpeventGetJoinGroupSummaryCardParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public OpeventGetJoinGroupSummaryCardParam() {
    // A fresh native record is allocated and owned, so delete or finalize will release it.
    this(sessionJNI.new_OpeventGetJoinGroupSummaryCardParam(), true);
  }

}
