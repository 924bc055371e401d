/*
 * Wraps a native reply record with an int code and a long quitTime, where each getter and setter
 * is a single sessionJNI call on the object at swigCPtr, with this passed beside the address.
 * delete and finalize share one release path, so native memory is freed either by an explicit call
 * or when the collector finalizes the wrapper.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetQuitGroupTimeAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * With cMemoryOwn false the wrapper only views the object: delete zeroes its address but skips
   * the native free.
   */
  public MsghistoryGetQuitGroupTimeAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetQuitGroupTimeAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetQuitGroupTimeAsyncReply obj) {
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
        sessionJNI.delete_MsghistoryGetQuitGroupTimeAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryGetQuitGroupTimeAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryGetQuitGroupTimeAsyncReply_code_get(swigCPtr, this);
  }

  public void setQuitTime(long value) {
    sessionJNI.MsghistoryGetQuitGroupTimeAsyncReply_quitTime_set(swigCPtr, this, value);
  }

  public long getQuitTime() {
    return sessionJNI.MsghistoryGetQuitGroupTimeAsyncReply_quitTime_get(swigCPtr, this);
  }

  public MsghistoryGetQuitGroupTimeAsyncReply() {
    this(sessionJNI.new_MsghistoryGetQuitGroupTimeAsyncReply(), true);
  }

}
