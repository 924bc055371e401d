/*
 * Wraps a native reply record behind a long handle and exposes a result code and a backtrace frame
 * through calls into sessionJNI. As a ChannelParam subclass it gives the parent an upcast handle
 * and keeps its own handle for field access; delete frees this level first and then runs the
 * parent's delete.
 */
package com.baidu.hi.elveren;

public class DumpThreadStackReply extends ChannelParam {
  private transient long swigCPtr;

  public DumpThreadStackReply(long cPtr, boolean cMemoryOwn) {
    // The parent gets the handle converted by the upcast call rather than cPtr itself, while this
    // class keeps cPtr for its own field calls.
    super(sessionJNI.DumpThreadStackReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DumpThreadStackReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DumpThreadStackReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setBacktrace(ThreadStackFrame value) {
    sessionJNI.DumpThreadStackReply_backtrace_set(swigCPtr, this, ThreadStackFrame.getCPtr(value), value);
  }

  public ThreadStackFrame getBacktrace() {
    long cPtr = sessionJNI.DumpThreadStackReply_backtrace_get(swigCPtr, this);
    // A zero handle from native yields null; otherwise the frame wrapper is built non-owning, so
    // deleting or finalizing it never frees memory that belongs to this reply.
    return (cPtr == 0) ? null : new ThreadStackFrame(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.DumpThreadStackReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.DumpThreadStackReply_code_get(swigCPtr, this);
  }

  public DumpThreadStackReply() {
    this(sessionJNI.new_DumpThreadStackReply(), true);
  }

}
