/*
 * Wraps a native request made of a SessionId plus plain values (a boolean, two long message ids, a
 * direction and a maximum count), each set and read through sessionJNI with this object's native
 * address. Plain values cross JNI directly, and only the SessionId crosses as a pointer. The
 * wrapper owns its native object only when it was made by the no-argument constructor.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeLocal2Param extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeLocal2Param(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeLocal2Param_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeLocal2Param obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Safe to call more than once: after the first call swigCPtr is 0 and the inner block is
   * skipped, but ChannelParam.delete() is still reached each time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsInRangeLocal2Param(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Param_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeLocal2Param_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setDeleteMsgs(boolean value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Param_deleteMsgs_set(swigCPtr, this, value);
  }

  public boolean getDeleteMsgs() {
    return sessionJNI.ChatGetMsgsInRangeLocal2Param_deleteMsgs_get(swigCPtr, this);
  }

  public void setStartSMsgid2(long value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Param_startSMsgid2_set(swigCPtr, this, value);
  }

  public long getStartSMsgid2() {
    return sessionJNI.ChatGetMsgsInRangeLocal2Param_startSMsgid2_get(swigCPtr, this);
  }

  /**
   * No range check is made in Java; any int, negative or zero included, is written straight into
   * the native field, as it is for setMaxCount.
   */
  public void setDirection(int value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Param_direction_set(swigCPtr, this, value);
  }

  public int getDirection() {
    return sessionJNI.ChatGetMsgsInRangeLocal2Param_direction_get(swigCPtr, this);
  }

  public void setMaxCount(int value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Param_maxCount_set(swigCPtr, this, value);
  }

  public int getMaxCount() {
    return sessionJNI.ChatGetMsgsInRangeLocal2Param_maxCount_get(swigCPtr, this);
  }

  public void setStartSBasemsgid(long value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Param_startSBasemsgid_set(swigCPtr, this, value);
  }

  public long getStartSBasemsgid() {
    return sessionJNI.ChatGetMsgsInRangeLocal2Param_startSBasemsgid_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and passes true for cMemoryOwn, so delete() or the finalizer
   * frees it.
   */
  public ChatGetMsgsInRangeLocal2Param() {
    this(sessionJNI.new_ChatGetMsgsInRangeLocal2Param(), true);
  }

}
