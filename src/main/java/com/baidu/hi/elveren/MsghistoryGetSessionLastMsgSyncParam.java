/*
 * Wraps a native parameter record carrying an imid and a chatType, where every accessor is one
 * sessionJNI call passing the address in swigCPtr together with this. The wrapper owns the record
 * when built by the no-argument constructor, and finalize falls back to delete if the caller never
 * calls it.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetSessionLastMsgSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetSessionLastMsgSyncParam(long cPtr, boolean cMemoryOwn) {
    // The upcast converts the address into the form ChannelParam stores, while swigCPtr keeps the
    // original for this class's own calls.
    super(sessionJNI.MsghistoryGetSessionLastMsgSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetSessionLastMsgSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetSessionLastMsgSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryGetSessionLastMsgSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryGetSessionLastMsgSyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryGetSessionLastMsgSyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryGetSessionLastMsgSyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryGetSessionLastMsgSyncParam() {
    this(sessionJNI.new_MsghistoryGetSessionLastMsgSyncParam(), true);
  }

}
