/*
 * Wraps a native message-analysis feedback record behind a Java object that holds only a raw
 * native address and an ownership flag. Each getter and setter forwards that address to a matching
 * sessionJNI call, so the field values live on the native side rather than in Java fields. The
 * no-argument constructor allocates a new native record and owns it, while the two-argument
 * constructor adopts an existing address with whatever ownership it is given. delete, called
 * directly or from finalize, frees an owned record at most once and then zeroes the address.
 */
package com.baidu.hi.elveren;

public class MsgAnalysisFeedbackRespItem {
  /**
   * Native address of the record; 0 means there is none or it has been released.
   */
  private transient long swigCPtr;
  /**
   * When true, delete must free the native record; it is cleared before the free so a second
   * delete cannot free again.
   */
  protected transient boolean swigCMemOwn;
  
  public MsgAnalysisFeedbackRespItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Null maps to address 0, so a null wrapper can be passed wherever a native address is expected.
   */
  public static long getCPtr(MsgAnalysisFeedbackRespItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Synchronized so a direct call and the finalizer cannot free the same record twice. For
   * example, an owned wrapper frees on the first call and sets the address to 0, and a second call
   * then sees 0 and does nothing. A non-owning wrapper only has its address zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgAnalysisFeedbackRespItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setSMsgid2(long value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_sMsgid2_set(swigCPtr, this, value);
  }
  
  public long getSMsgid2() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_sMsgid2_get(swigCPtr, this);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_sBasemsgid_get(swigCPtr, this);
  }
  
  public void setCardId(String value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_cardId_set(swigCPtr, this, value);
  }
  
  public String getCardId() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_cardId_get(swigCPtr, this);
  }
  
  public void setChatType(int value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_chatType_set(swigCPtr, this, value);
  }
  
  public int getChatType() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_chatType_get(swigCPtr, this);
  }
  
  public void setChatId(String value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_chatId_set(swigCPtr, this, value);
  }
  
  public String getChatId() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_chatId_get(swigCPtr, this);
  }
  
  public void setBusinessType(int value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_businessType_set(swigCPtr, this, value);
  }
  
  public int getBusinessType() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_businessType_get(swigCPtr, this);
  }
  
  public void setMsgData(String value) {
    sessionJNI.MsgAnalysisFeedbackRespItem_msgData_set(swigCPtr, this, value);
  }
  
  public String getMsgData() {
    return sessionJNI.MsgAnalysisFeedbackRespItem_msgData_get(swigCPtr, this);
  }
  
  public MsgAnalysisFeedbackRespItem() {
    this(sessionJNI.new_MsgAnalysisFeedbackRespItem(), true);
  }
  
}
