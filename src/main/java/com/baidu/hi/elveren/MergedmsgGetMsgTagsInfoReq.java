/*
 * Wraps a native request record that MergedmsgGetMsgTagsParam carries as its send info. Its fields
 * are chatId, chatName, chatType, from, fromName, memberIds, msgContent and sBasemsgid. Scalars
 * and strings go straight through sessionJNI, while memberIds is a native ArrayOfLong reached by
 * address. It has no base class, so it owns and frees its native memory itself.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgTagsInfoReq {
  private transient long swigCPtr;
  /**
   * Decides whether delete calls the native free; it is false for views obtained through
   * MergedmsgGetMsgTagsParam.getSendInfo.
   */
  protected transient boolean swigCMemOwn;

  public MergedmsgGetMsgTagsInfoReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgTagsInfoReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag before freeing and zeroes the address after, so later calls skip the
   * native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgTagsInfoReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_chatId_get(swigCPtr, this);
  }

  public String getChatName() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_chatName_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_chatType_get(swigCPtr, this);
  }

  /**
   * from is a long here, unlike the int from in MergedmsgGetMsgInfoReq.
   */
  public long getFrom() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_from_get(swigCPtr, this);
  }

  public String getFromName() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_fromName_get(swigCPtr, this);
  }

  public ArrayOfLong getMemberIds() {
    long cPtr = sessionJNI.MergedmsgGetMsgTagsInfoReq_memberIds_get(swigCPtr, this);
    // Returns null for address 0; otherwise it returns a view of the array that is not freed when
    // the view is deleted.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public String getMsgContent() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_msgContent_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MergedmsgGetMsgTagsInfoReq_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_chatId_set(swigCPtr, this, value);
  }

  public void setChatName(String value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_chatName_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_chatType_set(swigCPtr, this, value);
  }

  public void setFrom(long value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_from_set(swigCPtr, this, value);
  }

  public void setFromName(String value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_fromName_set(swigCPtr, this, value);
  }

  public void setMemberIds(ArrayOfLong value) {
    // Passing null sends address 0 together with the null object.
    sessionJNI.MergedmsgGetMsgTagsInfoReq_memberIds_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public void setMsgContent(String value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_msgContent_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MergedmsgGetMsgTagsInfoReq_sBasemsgid_set(swigCPtr, this, value);
  }

  public MergedmsgGetMsgTagsInfoReq() {
    this(sessionJNI.new_MergedmsgGetMsgTagsInfoReq(), true);
  }

}
