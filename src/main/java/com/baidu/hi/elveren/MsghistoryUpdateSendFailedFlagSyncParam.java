/*
 * Wraps a native parameter object holding an imid, a send-failed flag and a chat type, and the
 * accessors forward the stored pointer and this wrapper to sessionJNI. Creating it with no
 * arguments allocates an owned native object, which delete frees once before delegating to
 * ChannelParam.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSendFailedFlagSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSendFailedFlagSyncParam(long cPtr, boolean cMemoryOwn) {
    // ChannelParam is given the upcast pointer, and this class keeps the pointer as passed for its
    // own accessors.
    super(sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper rather than throwing.
   */
  public static long getCPtr(MsghistoryUpdateSendFailedFlagSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The native object is freed only when this wrapper owns it.
        sessionJNI.delete_MsghistoryUpdateSendFailedFlagSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_imid_get(swigCPtr, this);
  }

  public void setSendFailed(boolean value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_sendFailed_set(swigCPtr, this, value);
  }

  public boolean getSendFailed() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_sendFailed_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagSyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateSendFailedFlagSyncParam() {
    this(sessionJNI.new_MsghistoryUpdateSendFailedFlagSyncParam(), true);
  }

}
