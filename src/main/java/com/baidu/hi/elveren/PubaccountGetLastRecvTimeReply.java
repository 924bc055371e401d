/*
 * Wraps a native reply holding one long time value, read and written through sessionJNI, with
 * native memory released by delete() or on finalization.
 */
package com.baidu.hi.elveren;

public class PubaccountGetLastRecvTimeReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetLastRecvTimeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetLastRecvTimeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetLastRecvTimeReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetLastRecvTimeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Frees owned native memory when the collector finalizes the wrapper, even if the caller never
   * called delete(); delete() is synchronized so this cannot race an explicit call.
   */
  public void finalize() {
    delete();
  }

  public long getTime() {
    return sessionJNI.PubaccountGetLastRecvTimeReply_time_get(swigCPtr, this);
  }

  public void setTime(long value) {
    sessionJNI.PubaccountGetLastRecvTimeReply_time_set(swigCPtr, this, value);
  }

  public PubaccountGetLastRecvTimeReply() {
    this(sessionJNI.new_PubaccountGetLastRecvTimeReply(), true);
  }

}
