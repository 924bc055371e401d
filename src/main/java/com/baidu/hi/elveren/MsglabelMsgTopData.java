/*
 * Stands alone with no base class, holding a record about one chat: sender and creator imids, two
 * message ids, a summary string, a timestamp and a self-blocked flag. Every field lives in a
 * native object reached through the stored address, and the wrapper tracks on its own whether it
 * owns that object. Build one with the no-argument constructor to get an owned object, or wrap an
 * existing address with ownership false to borrow it.
 */
package com.baidu.hi.elveren;

public class MsglabelMsgTopData {
  /**
   * Native address of the wrapped object, zeroed once delete has run.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native object; delete clears it
   * before freeing.
   */
  protected transient boolean swigCMemOwn;

  public MsglabelMsgTopData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelMsgTopData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Unlike the ChannelParam subclasses, there is no base delete to call, so the whole cleanup
   * happens here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelMsgTopData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getChatId() {
    return sessionJNI.MsglabelMsgTopData_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelMsgTopData_chatType_get(swigCPtr, this);
  }

  public long getFromImid() {
    return sessionJNI.MsglabelMsgTopData_fromImid_get(swigCPtr, this);
  }

  /**
   * The summary crosses the native boundary as a Java String produced by the native accessor.
   */
  public String getMsgSummary() {
    return sessionJNI.MsglabelMsgTopData_msgSummary_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsglabelMsgTopData_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsgid2() {
    return sessionJNI.MsglabelMsgTopData_sMsgid2_get(swigCPtr, this);
  }

  /**
   * The flag is stored natively and returned as a Java boolean.
   */
  public boolean getSelfBlocked() {
    return sessionJNI.MsglabelMsgTopData_selfBlocked_get(swigCPtr, this);
  }

  public long getTimestamp() {
    return sessionJNI.MsglabelMsgTopData_timestamp_get(swigCPtr, this);
  }

  public long getTopCreator() {
    return sessionJNI.MsglabelMsgTopData_topCreator_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelMsgTopData_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelMsgTopData_chatType_set(swigCPtr, this, value);
  }

  public void setFromImid(long value) {
    sessionJNI.MsglabelMsgTopData_fromImid_set(swigCPtr, this, value);
  }

  public void setMsgSummary(String value) {
    // Passes the Java String to the native setter, which stores it in the native record.
    sessionJNI.MsglabelMsgTopData_msgSummary_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsglabelMsgTopData_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsglabelMsgTopData_sMsgid2_set(swigCPtr, this, value);
  }

  public void setSelfBlocked(boolean value) {
    sessionJNI.MsglabelMsgTopData_selfBlocked_set(swigCPtr, this, value);
  }

  public void setTimestamp(long value) {
    sessionJNI.MsglabelMsgTopData_timestamp_set(swigCPtr, this, value);
  }

  public void setTopCreator(long value) {
    sessionJNI.MsglabelMsgTopData_topCreator_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native record and takes ownership of it.
   */
  public MsglabelMsgTopData() {
    this(sessionJNI.new_MsglabelMsgTopData(), true);
  }

}
