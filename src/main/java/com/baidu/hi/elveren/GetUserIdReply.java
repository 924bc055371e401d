/*
 * Wraps a native reply carrying a long user id. It is exposed as a ChannelParam so it can be
 * passed as the reply argument of ElveRenEnv.call_channel.
 */
package com.baidu.hi.elveren;

public class GetUserIdReply extends ChannelParam {
  private transient long swigCPtr;

  public GetUserIdReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetUserIdReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetUserIdReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetUserIdReply() {
    this(sessionJNI.new_GetUserIdReply(), true);
  }

  public static long getCPtr(GetUserIdReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    // Runs delete when the collector finalizes the wrapper. Calling delete earlier is harmless,
    // because the zeroed pointer skips a second release.
    delete();
  }

  public long getUserId() {
    return sessionJNI.GetUserIdReply_userId_get(swigCPtr, this);
  }

  public void setUserId(long value) {
    sessionJNI.GetUserIdReply_userId_set(swigCPtr, this, value);
  }

}
