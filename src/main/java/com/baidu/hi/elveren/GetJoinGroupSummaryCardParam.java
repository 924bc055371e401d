/*
 * Wraps a native request record with a chat id, a chat type and an sBasemsgid value, each read and
 * written through sessionJNI on the held pointer. The chat id and sBasemsgid travel as Java longs,
 * the chat type as an int. delete(), also called from finalize(), frees an owned record once and
 * zeroes the pointer.
 */
package com.baidu.hi.elveren;

public class GetJoinGroupSummaryCardParam extends ChannelParam {
  private transient long swigCPtr;

  public GetJoinGroupSummaryCardParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetJoinGroupSummaryCardParam_SWIGUpcast(cPtr), cMemoryOwn);
    // Passing true, as the no-argument constructor does, makes this object responsible for the
    // native record; passing false makes delete() skip the native delete call.
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // For example, after new GetJoinGroupSummaryCardParam(), the first delete() clears the
        // flag, frees the record and sets swigCPtr to 0. A second delete() only calls
        // super.delete().
        sessionJNI.delete_GetJoinGroupSummaryCardParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetJoinGroupSummaryCardParam() {
    this(sessionJNI.new_GetJoinGroupSummaryCardParam(), true);
  }

  public static long getCPtr(GetJoinGroupSummaryCardParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.GetJoinGroupSummaryCardParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.GetJoinGroupSummaryCardParam_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.GetJoinGroupSummaryCardParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long chatId) {
    sessionJNI.GetJoinGroupSummaryCardParam_chatId_set(swigCPtr, this, chatId);
  }

  public void setChatType(int chatType) {
    sessionJNI.GetJoinGroupSummaryCardParam_chatType_set(swigCPtr, this, chatType);
  }

  public void setSBasemsgid(long sBasemsgid) {
    sessionJNI.GetJoinGroupSummaryCardParam_sBasemsgid_set(swigCPtr, this, sBasemsgid);
  }

}
