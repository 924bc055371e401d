/*
 * Wraps a native request made of a SessionId, a direction, a total message count and an
 * ArrayOfSyncMsgItem, each read and written through sessionJNI with this object's native address.
 * The SessionId and the array cross as pointers taken with getCPtr, while the ints cross as plain
 * values. The wrapper frees its native object in delete() only if it owns it.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeRemote2Param extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeRemote2Param(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeRemote2Param_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeRemote2Param obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsInRangeRemote2Param(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetMsgsInRangeRemote2Param_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeRemote2Param_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setDirection(int value) {
    sessionJNI.ChatGetMsgsInRangeRemote2Param_direction_set(swigCPtr, this, value);
  }

  public int getDirection() {
    return sessionJNI.ChatGetMsgsInRangeRemote2Param_direction_get(swigCPtr, this);
  }

  /**
   * The count is written unchecked, so a negative or zero value reaches the native field as given.
   */
  public void setTotalMsgCount(int value) {
    sessionJNI.ChatGetMsgsInRangeRemote2Param_totalMsgCount_set(swigCPtr, this, value);
  }

  public int getTotalMsgCount() {
    return sessionJNI.ChatGetMsgsInRangeRemote2Param_totalMsgCount_get(swigCPtr, this);
  }

  /**
   * A null array is sent as address 0; the native accessor name keeps its capital S.
   */
  public void setSyncMsgItemVec(ArrayOfSyncMsgItem value) {
    sessionJNI.ChatGetMsgsInRangeRemote2Param_SyncMsgItemVec_set(swigCPtr, this, ArrayOfSyncMsgItem.getCPtr(value), value);
  }

  public ArrayOfSyncMsgItem getSyncMsgItemVec() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeRemote2Param_SyncMsgItemVec_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfSyncMsgItem(cPtr, false);
  }

  /**
   * Owning constructor: the native object allocated here is freed by delete() or by the finalizer.
   */
  public ChatGetMsgsInRangeRemote2Param() {
    this(sessionJNI.new_ChatGetMsgsInRangeRemote2Param(), true);
  }

}
