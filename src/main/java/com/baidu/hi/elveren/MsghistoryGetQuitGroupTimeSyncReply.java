/*
 * Wraps a native reply record holding only a long quitTime, read and set through sessionJNI on the
 * object at swigCPtr. Teardown releases this class's level before ChannelParam's.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetQuitGroupTimeSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetQuitGroupTimeSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetQuitGroupTimeSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetQuitGroupTimeSyncReply obj) {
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
        sessionJNI.delete_MsghistoryGetQuitGroupTimeSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The value goes straight into the native record, so it must be set before delete, when swigCPtr
   * still holds a nonzero address.
   */
  public void setQuitTime(long value) {
    sessionJNI.MsghistoryGetQuitGroupTimeSyncReply_quitTime_set(swigCPtr, this, value);
  }

  public long getQuitTime() {
    return sessionJNI.MsghistoryGetQuitGroupTimeSyncReply_quitTime_get(swigCPtr, this);
  }

  public MsghistoryGetQuitGroupTimeSyncReply() {
    this(sessionJNI.new_MsghistoryGetQuitGroupTimeSyncReply(), true);
  }

}
