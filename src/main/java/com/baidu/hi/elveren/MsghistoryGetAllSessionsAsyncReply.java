/*
 * Wraps a native reply record holding an int code and an ArrayOfLastContactRecord of sessions,
 * reached through sessionJNI calls keyed by the address in swigCPtr. ChannelParam is given the
 * upcast address of the same object, and delete releases this level before calling up to the
 * parent. Every accessor must run before delete, because afterwards swigCPtr is 0.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetAllSessionsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetAllSessionsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetAllSessionsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetAllSessionsAsyncReply obj) {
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
        sessionJNI.delete_MsghistoryGetAllSessionsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryGetAllSessionsAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryGetAllSessionsAsyncReply_code_get(swigCPtr, this);
  }

  public void setSessions(ArrayOfLastContactRecord value) {
    sessionJNI.MsghistoryGetAllSessionsAsyncReply_sessions_set(swigCPtr, this, ArrayOfLastContactRecord.getCPtr(value), value);
  }

  public ArrayOfLastContactRecord getSessions() {
    long cPtr = sessionJNI.MsghistoryGetAllSessionsAsyncReply_sessions_get(swigCPtr, this);
    // The array wrapper is built with cMemoryOwn false, so freeing it stays with this reply; an
    // address of 0 comes back as null rather than as an empty wrapper.
    return (cPtr == 0) ? null : new ArrayOfLastContactRecord(cPtr, false);
  }

  public MsghistoryGetAllSessionsAsyncReply() {
    this(sessionJNI.new_MsghistoryGetAllSessionsAsyncReply(), true);
  }

}
