/*
 * Wraps a native environment object behind a raw pointer held in a long and forwards every call
 * through sessionJNI with that pointer and this wrapper. It creates and destroys session wrappers,
 * runs request/reply exchanges over ChannelParam objects, and installs log and channel callbacks.
 * The native object is freed at most once, by delete or finalize, and only while swigCMemOwn is
 * true.
 */
package com.baidu.hi.elveren;

public class ElveRenEnv {
  /**
   * True when this wrapper must free the native object. delete clears it before freeing, so a
   * second call cannot free the object again.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ElveRenEnv(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public IElveRenSession createSession(String config) {
    long cPtr = sessionJNI.ElveRenEnv_createSession(swigCPtr, this, config);
    // The session wrapper is built non-owning, so deleting it frees nothing. destroySession hands
    // its pointer back to the native side, and a zero pointer becomes null.
    return (cPtr == 0) ? null : new IElveRenSession(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ElveRenEnv(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ElveRenEnv() {
    this(sessionJNI.new_ElveRenEnv(), true);
  }

  public static long getCPtr(ElveRenEnv obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int call_channel(ChannelParam request, ChannelParam reply, int timeoutMilliseconds) {
    return sessionJNI.ElveRenEnv_call_channel(swigCPtr, this, ChannelParam.getCPtr(request), request, ChannelParam.getCPtr(reply), reply, timeoutMilliseconds);
  }

  public boolean config(String config) {
    return sessionJNI.ElveRenEnv_config(swigCPtr, this, config);
  }

  public boolean deinitEnv() {
    return sessionJNI.ElveRenEnv_deinitEnv(swigCPtr, this);
  }

  public void destroySession(IElveRenSession session) {
    sessionJNI.ElveRenEnv_destroySession(swigCPtr, this, IElveRenSession.getCPtr(session), session);
  }

  public void finalize() {
    delete();
  }

  public void setLogCallback(ILogCallback callback) {
    sessionJNI.ElveRenEnv_setLogCallback(swigCPtr, this, ILogCallback.getCPtr(callback), callback);
  }

  public void setLogLevel(int log_level) {
    sessionJNI.ElveRenEnv_setLogLevel(swigCPtr, this, log_level);
  }

  public int set_channel_handler(ChannelHandler handler) {
    return sessionJNI.ElveRenEnv_set_channel_handler(swigCPtr, this, ChannelHandler.getCPtr(handler), handler);
  }

}
