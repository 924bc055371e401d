/*
 * Wraps a native request for sending a merged message: title, abstract, AI summary key and flag,
 * source chat id, type and name, destination chat, mid type, and six list fields. Scalar and
 * string fields go straight through sessionJNI; list fields are exchanged as ArrayOf wrappers
 * whose pointers come from their getCPtr. The instance owns its native object only when built with
 * the no-argument constructor or with ownership true, and delete or finalize then frees it once.
 */
package com.baidu.hi.elveren;

public class MergedmsgSendInfo {
  /**
   * Native address; 0 after delete, after which every accessor passes 0 to sessionJNI.
   */
  private transient long swigCPtr;
  /**
   * Set from the constructor argument; delete frees the native object only while this is true.
   */
  protected transient boolean swigCMemOwn;

  public MergedmsgSendInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgSendInfo obj) {
    // Null maps to 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // The flag is cleared before the native delete, so a later call from finalize does not free
    // the same address twice.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgSendInfo(swigCPtr);
    }
    // Reset even when not owned, so a non-owning wrapper also stops using the address.
    swigCPtr = 0;
  }

  public void finalize() {
    delete();
  }

  /**
   * The accessor and its sessionJNI method carry a leading underscore because abstract is a
   * reserved Java word.
   */
  public void set_abstract(String value) {
    sessionJNI.MergedmsgSendInfo__abstract_set(swigCPtr, this, value);
  }

  public String get_abstract() {
    return sessionJNI.MergedmsgSendInfo__abstract_get(swigCPtr, this);
  }

  public void setAiSummaryKey(String value) {
    sessionJNI.MergedmsgSendInfo_aiSummaryKey_set(swigCPtr, this, value);
  }

  public String getAiSummaryKey() {
    return sessionJNI.MergedmsgSendInfo_aiSummaryKey_get(swigCPtr, this);
  }

  public void setDestChatId(long value) {
    sessionJNI.MergedmsgSendInfo_destChatId_set(swigCPtr, this, value);
  }

  public long getDestChatId() {
    return sessionJNI.MergedmsgSendInfo_destChatId_get(swigCPtr, this);
  }

  public void setDestChatType(int value) {
    sessionJNI.MergedmsgSendInfo_destChatType_set(swigCPtr, this, value);
  }

  public int getDestChatType() {
    return sessionJNI.MergedmsgSendInfo_destChatType_get(swigCPtr, this);
  }

  public void setFiles(ArrayOfMergedmsgFileSendInfo value) {
    // Both the raw pointer and the Java wrapper are passed; a null list arrives as pointer 0.
    sessionJNI.MergedmsgSendInfo_files_set(swigCPtr, this, ArrayOfMergedmsgFileSendInfo.getCPtr(value), value);
  }

  public ArrayOfMergedmsgFileSendInfo getFiles() {
    // Each call builds a new wrapper with ownership false, so deleting it frees nothing; a 0
    // pointer yields null.
    long cPtr = sessionJNI.MergedmsgSendInfo_files_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMergedmsgFileSendInfo(cPtr, false);
  }

  /**
   * fromUids, mids, msgIds and smsgid2s all take ArrayOfLong, so swapping one for another compiles
   * without complaint.
   */
  public void setFromUids(ArrayOfLong value) {
    sessionJNI.MergedmsgSendInfo_fromUids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getFromUids() {
    // Non-owning view, built anew per call; null when the native side reports 0.
    long cPtr = sessionJNI.MergedmsgSendInfo_fromUids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setMidType(int value) {
    sessionJNI.MergedmsgSendInfo_midType_set(swigCPtr, this, value);
  }

  public int getMidType() {
    return sessionJNI.MergedmsgSendInfo_midType_get(swigCPtr, this);
  }

  public void setMids(ArrayOfLong value) {
    // Pointer taken by getCPtr, 0 for null.
    sessionJNI.MergedmsgSendInfo_mids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getMids() {
    long cPtr = sessionJNI.MergedmsgSendInfo_mids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setMsgContents(ArrayOfMergedmsgMsgContent value) {
    sessionJNI.MergedmsgSendInfo_msgContents_set(swigCPtr, this, ArrayOfMergedmsgMsgContent.getCPtr(value), value);
  }

  public ArrayOfMergedmsgMsgContent getMsgContents() {
    // Non-owning wrapper; deleting it leaves the message contents in place.
    long cPtr = sessionJNI.MergedmsgSendInfo_msgContents_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMergedmsgMsgContent(cPtr, false);
  }

  public void setMsgIds(ArrayOfLong value) {
    sessionJNI.MergedmsgSendInfo_msgIds_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getMsgIds() {
    // Same pattern as the other ArrayOfLong getters: new non-owning wrapper, or null on 0.
    long cPtr = sessionJNI.MergedmsgSendInfo_msgIds_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setSendAiSummary(boolean value) {
    sessionJNI.MergedmsgSendInfo_sendAiSummary_set(swigCPtr, this, value);
  }

  public boolean getSendAiSummary() {
    return sessionJNI.MergedmsgSendInfo_sendAiSummary_get(swigCPtr, this);
  }

  public void setSmsgid2s(ArrayOfLong value) {
    sessionJNI.MergedmsgSendInfo_smsgid2s_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getSmsgid2s() {
    // Non-owning; null on a 0 pointer.
    long cPtr = sessionJNI.MergedmsgSendInfo_smsgid2s_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setSrcChatId(long value) {
    sessionJNI.MergedmsgSendInfo_srcChatId_set(swigCPtr, this, value);
  }

  public long getSrcChatId() {
    return sessionJNI.MergedmsgSendInfo_srcChatId_get(swigCPtr, this);
  }

  public void setSrcChatName(String value) {
    sessionJNI.MergedmsgSendInfo_srcChatName_set(swigCPtr, this, value);
  }

  public String getSrcChatName() {
    return sessionJNI.MergedmsgSendInfo_srcChatName_get(swigCPtr, this);
  }

  public void setSrcChatType(int value) {
    sessionJNI.MergedmsgSendInfo_srcChatType_set(swigCPtr, this, value);
  }

  public int getSrcChatType() {
    return sessionJNI.MergedmsgSendInfo_srcChatType_get(swigCPtr, this);
  }

  public void setTitle(String value) {
    sessionJNI.MergedmsgSendInfo_title_set(swigCPtr, this, value);
  }

  public String getTitle() {
    return sessionJNI.MergedmsgSendInfo_title_get(swigCPtr, this);
  }

  /**
   * Allocates a native object and owns it.
   */
  public MergedmsgSendInfo() {
    this(sessionJNI.new_MergedmsgSendInfo(), true);
  }

}
