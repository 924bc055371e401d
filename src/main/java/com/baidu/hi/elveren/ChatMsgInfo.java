/*
 * Proxies one native chat message record to Java, with each getter and setter a direct sessionJNI
 * call that carries the stored native address. Nothing is cached on the Java side, so a getter
 * always reflects the latest native value, including changes made through another wrapper of the
 * same address. The no-argument constructor creates and owns a fresh native record. The
 * two-argument constructor wraps an existing one and frees it only when told it owns it.
 */
package com.baidu.hi.elveren;

public class ChatMsgInfo {
  /**
   * Native address of the message record; 0 after delete, after which every accessor passes 0 to
   * sessionJNI.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native record; it is false for wrappers built over memory
   * owned elsewhere.
   */
  protected transient boolean swigCMemOwn;
  
  public ChatMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Yields 0 for null, so a null ChatMsgInfo can be handed to native methods that take an address.
   */
  public static long getCPtr(ChatMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Synchronized so concurrent calls cannot both free the record. The ownership flag is cleared
   * before the native free, so a second call, such as the finalizer after an explicit delete,
   * skips the free and only keeps the address at 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Frees an owned native record when the wrapper is collected if delete was not called first.
   */
  public  void finalize() {
    delete();
  }
  
  public String getAiReplyPersonalContent() {
    // Strings cross the boundary as Java String values through JNI; this and the other String
    // getters read the native field on each call.
    return sessionJNI.ChatMsgInfo_aiReplyPersonalContent_get(swigCPtr, this);
  }
  
  public boolean getAtAll() {
    return sessionJNI.ChatMsgInfo_atAll_get(swigCPtr, this);
  }
  
  public ArrayOfLong getAtUids() {
    // Returns null when the native side reports address 0. Otherwise the ArrayOfLong is created
    // without ownership, so deleting or finalizing it leaves the native list in place.
    long cPtr = sessionJNI.ChatMsgInfo_atUids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }
  
  public String getBizEnterInfo() {
    return sessionJNI.ChatMsgInfo_bizEnterInfo_get(swigCPtr, this);
  }
  
  public String getBody() {
    return sessionJNI.ChatMsgInfo_body_get(swigCPtr, this);
  }
  
  public String getConvertedVoiceText() {
    return sessionJNI.ChatMsgInfo_convertedVoiceText_get(swigCPtr, this);
  }
  
  public String getDyncardPersonalContent() {
    return sessionJNI.ChatMsgInfo_dyncardPersonalContent_get(swigCPtr, this);
  }
  
  public String getEmojiReplyInfo() {
    return sessionJNI.ChatMsgInfo_emojiReplyInfo_get(swigCPtr, this);
  }
  
  public long getEvtId() {
    // Numeric getters return the native field as a Java long or int on every call, with no
    // conversion on the Java side.
    return sessionJNI.ChatMsgInfo_evtId_get(swigCPtr, this);
  }
  
  public long getExtFlag() {
    return sessionJNI.ChatMsgInfo_extFlag_get(swigCPtr, this);
  }
  
  public int getFileToKudocProcess() {
    return sessionJNI.ChatMsgInfo_fileToKudocProcess_get(swigCPtr, this);
  }
  
  public int getFileToKudocStatus() {
    return sessionJNI.ChatMsgInfo_fileToKudocStatus_get(swigCPtr, this);
  }
  
  public long getFrom() {
    return sessionJNI.ChatMsgInfo_from_get(swigCPtr, this);
  }
  
  public boolean getFromLocalDevice() {
    return sessionJNI.ChatMsgInfo_fromLocalDevice_get(swigCPtr, this);
  }
  
  public String getKnowledgeLinkEntityInfo() {
    return sessionJNI.ChatMsgInfo_knowledgeLinkEntityInfo_get(swigCPtr, this);
  }
  
  public String getLinkCardInfo() {
    return sessionJNI.ChatMsgInfo_linkCardInfo_get(swigCPtr, this);
  }
  
  public String getLocalId() {
    return sessionJNI.ChatMsgInfo_localId_get(swigCPtr, this);
  }
  
  public int getMsgSendStatus() {
    return sessionJNI.ChatMsgInfo_msgSendStatus_get(swigCPtr, this);
  }
  
  public int getMsgTag() {
    return sessionJNI.ChatMsgInfo_msgTag_get(swigCPtr, this);
  }
  
  public String getName() {
    return sessionJNI.ChatMsgInfo_name_get(swigCPtr, this);
  }
  
  public long getOpTime() {
    return sessionJNI.ChatMsgInfo_opTime_get(swigCPtr, this);
  }
  
  public long getReceiptUnreadcount() {
    return sessionJNI.ChatMsgInfo_receiptUnreadcount_get(swigCPtr, this);
  }
  
  public String getRecommendedInstructions() {
    return sessionJNI.ChatMsgInfo_recommendedInstructions_get(swigCPtr, this);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.ChatMsgInfo_sBasemsgid_get(swigCPtr, this);
  }
  
  public long getSMsgid2() {
    return sessionJNI.ChatMsgInfo_sMsgid2_get(swigCPtr, this);
  }
  
  public long getTime() {
    return sessionJNI.ChatMsgInfo_time_get(swigCPtr, this);
  }
  
  public int getType() {
    return sessionJNI.ChatMsgInfo_type_get(swigCPtr, this);
  }
  
  public void setAiReplyPersonalContent(String value) {
    sessionJNI.ChatMsgInfo_aiReplyPersonalContent_set(swigCPtr, this, value);
  }
  
  public void setAtAll(boolean value) {
    sessionJNI.ChatMsgInfo_atAll_set(swigCPtr, this, value);
  }
  
  public void setAtUids(ArrayOfLong value) {
    // ArrayOfLong.getCPtr maps null to 0, and the proxy is passed too so it stays reachable until
    // the native assignment returns.
    sessionJNI.ChatMsgInfo_atUids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }
  
  public void setBizEnterInfo(String value) {
    sessionJNI.ChatMsgInfo_bizEnterInfo_set(swigCPtr, this, value);
  }
  
  public void setBody(String value) {
    // Like the other setters, this writes straight to the native record, so the new value is
    // visible at once to every wrapper of the same address.
    sessionJNI.ChatMsgInfo_body_set(swigCPtr, this, value);
  }
  
  public void setConvertedVoiceText(String value) {
    sessionJNI.ChatMsgInfo_convertedVoiceText_set(swigCPtr, this, value);
  }
  
  public void setDyncardPersonalContent(String value) {
    sessionJNI.ChatMsgInfo_dyncardPersonalContent_set(swigCPtr, this, value);
  }
  
  public void setEmojiReplyInfo(String value) {
    sessionJNI.ChatMsgInfo_emojiReplyInfo_set(swigCPtr, this, value);
  }
  
  public void setEvtId(long value) {
    sessionJNI.ChatMsgInfo_evtId_set(swigCPtr, this, value);
  }
  
  public void setExtFlag(long value) {
    sessionJNI.ChatMsgInfo_extFlag_set(swigCPtr, this, value);
  }
  
  public void setFileToKudocProcess(int value) {
    sessionJNI.ChatMsgInfo_fileToKudocProcess_set(swigCPtr, this, value);
  }
  
  public void setFileToKudocStatus(int value) {
    sessionJNI.ChatMsgInfo_fileToKudocStatus_set(swigCPtr, this, value);
  }
  
  public void setFrom(long value) {
    sessionJNI.ChatMsgInfo_from_set(swigCPtr, this, value);
  }
  
  public void setFromLocalDevice(boolean value) {
    sessionJNI.ChatMsgInfo_fromLocalDevice_set(swigCPtr, this, value);
  }
  
  public void setKnowledgeLinkEntityInfo(String value) {
    sessionJNI.ChatMsgInfo_knowledgeLinkEntityInfo_set(swigCPtr, this, value);
  }
  
  public void setLinkCardInfo(String value) {
    sessionJNI.ChatMsgInfo_linkCardInfo_set(swigCPtr, this, value);
  }
  
  public void setLocalId(String value) {
    sessionJNI.ChatMsgInfo_localId_set(swigCPtr, this, value);
  }
  
  public void setMsgSendStatus(int value) {
    sessionJNI.ChatMsgInfo_msgSendStatus_set(swigCPtr, this, value);
  }
  
  public void setMsgTag(int value) {
    sessionJNI.ChatMsgInfo_msgTag_set(swigCPtr, this, value);
  }
  
  public void setName(String value) {
    sessionJNI.ChatMsgInfo_name_set(swigCPtr, this, value);
  }
  
  public void setOpTime(long value) {
    sessionJNI.ChatMsgInfo_opTime_set(swigCPtr, this, value);
  }
  
  public void setReceiptUnreadcount(long value) {
    sessionJNI.ChatMsgInfo_receiptUnreadcount_set(swigCPtr, this, value);
  }
  
  public void setRecommendedInstructions(String value) {
    sessionJNI.ChatMsgInfo_recommendedInstructions_set(swigCPtr, this, value);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.ChatMsgInfo_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public void setSMsgid2(long value) {
    sessionJNI.ChatMsgInfo_sMsgid2_set(swigCPtr, this, value);
  }
  
  public void setTime(long value) {
    sessionJNI.ChatMsgInfo_time_set(swigCPtr, this, value);
  }
  
  public void setType(int value) {
    sessionJNI.ChatMsgInfo_type_set(swigCPtr, this, value);
  }
  
  public ChatMsgInfo() {
    // Creates a new native record and marks this wrapper as its owner, so delete or finalize
    // releases it.
    this(sessionJNI.new_ChatMsgInfo(), true);
  }
  
}
