/*
 * Wraps a native reply with one int state field, read and written through sessionJNI on the
 * pointer held in swigCPtr. delete() frees that native object only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class GetLoginStateReply extends ChannelParam {
  private transient long swigCPtr;

  public GetLoginStateReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetLoginStateReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetLoginStateReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetLoginStateReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getState() {
    // Returns the native int unchanged; no range is checked on the Java side.
    return sessionJNI.GetLoginStateReply_state_get(swigCPtr, this);
  }

  public void setState(int value) {
    sessionJNI.GetLoginStateReply_state_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native reply and takes ownership, so delete() or finalize will free it.
   */
  public GetLoginStateReply() {
    this(sessionJNI.new_GetLoginStateReply(), true);
  }

}
