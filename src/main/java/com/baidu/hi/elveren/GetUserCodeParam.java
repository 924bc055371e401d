/*
 * Wraps a native request carrying a long user id, usable wherever a ChannelParam is expected, such
 * as ElveRenEnv.call_channel.
 */
package com.baidu.hi.elveren;

public class GetUserCodeParam extends ChannelParam {
  private transient long swigCPtr;

  public GetUserCodeParam(long cPtr, boolean cMemoryOwn) {
    // The base receives the pointer converted to the ChannelParam type, while this class keeps the
    // original for its own accessors.
    super(sessionJNI.GetUserCodeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetUserCodeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetUserCodeParam() {
    this(sessionJNI.new_GetUserCodeParam(), true);
  }

  public static long getCPtr(GetUserCodeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public long getUserId() {
    return sessionJNI.GetUserCodeParam_userId_get(swigCPtr, this);
  }

  public void setUserId(long value) {
    sessionJNI.GetUserCodeParam_userId_set(swigCPtr, this, value);
  }

}
