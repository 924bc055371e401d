/*
 * Wraps a native reply record holding only an ArrayOfLastContactRecord of sessions, read and
 * written through sessionJNI on the address in swigCPtr. The no-argument constructor allocates a
 * new record and owns it, while the two-argument one follows cMemoryOwn.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetAllSessionsSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetAllSessionsSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetAllSessionsSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetAllSessionsSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    // Guarding on a nonzero address makes delete repeatable: after the first call swigCPtr is 0,
    // so a later call, including the one from finalize, frees nothing and only repeats
    // super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetAllSessionsSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSessions(ArrayOfLastContactRecord value) {
    sessionJNI.MsghistoryGetAllSessionsSyncReply_sessions_set(swigCPtr, this, ArrayOfLastContactRecord.getCPtr(value), value);
  }

  public ArrayOfLastContactRecord getSessions() {
    long cPtr = sessionJNI.MsghistoryGetAllSessionsSyncReply_sessions_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLastContactRecord(cPtr, false);
  }

  public MsghistoryGetAllSessionsSyncReply() {
    this(sessionJNI.new_MsghistoryGetAllSessionsSyncReply(), true);
  }

}
