/*
 * Wraps a native request to reset a session's shake state synchronously: a chat type and an imid
 * held in a native struct, read and written through sessionJNI by address. The no-arg constructor
 * allocates and owns that struct, and delete frees it once.
 */
package com.baidu.hi.elveren;

public class MsghistoryResetSessionShakeStateSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryResetSessionShakeStateSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryResetSessionShakeStateSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryResetSessionShakeStateSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that a direct call and the finalizer cannot both pass the ownership check and
   * free the struct twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryResetSessionShakeStateSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryResetSessionShakeStateSyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryResetSessionShakeStateSyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryResetSessionShakeStateSyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryResetSessionShakeStateSyncParam_imid_set(swigCPtr, this, value);
  }

  public MsghistoryResetSessionShakeStateSyncParam() {
    this(sessionJNI.new_MsghistoryResetSessionShakeStateSyncParam(), true);
  }

}
