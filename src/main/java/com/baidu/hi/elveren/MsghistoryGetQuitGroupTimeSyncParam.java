/*
 * Wraps a native parameter record carrying an imid and a chatType, accessed only through
 * sessionJNI on the address in swigCPtr. The no-argument constructor allocates a fresh native
 * record and owns it, while the two-argument one adopts an existing address and owns it only when
 * cMemoryOwn is true.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetQuitGroupTimeSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetQuitGroupTimeSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetQuitGroupTimeSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetQuitGroupTimeSyncParam obj) {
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
        sessionJNI.delete_MsghistoryGetQuitGroupTimeSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryGetQuitGroupTimeSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryGetQuitGroupTimeSyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryGetQuitGroupTimeSyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryGetQuitGroupTimeSyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryGetQuitGroupTimeSyncParam() {
    this(sessionJNI.new_MsghistoryGetQuitGroupTimeSyncParam(), true);
  }

}
