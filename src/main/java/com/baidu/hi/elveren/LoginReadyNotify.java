/*
 * Wraps a login-ready notification with a single int code, built on ChannelParam through an upcast
 * handle while keeping its own handle for the code accessors.
 */
package com.baidu.hi.elveren;

public class LoginReadyNotify extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast handle goes to the superclass and the original to swigCPtr, so each side works with
   * the handle converted for its own type.
   */
  public LoginReadyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.LoginReadyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LoginReadyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LoginReadyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.LoginReadyNotify_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.LoginReadyNotify_code_get(swigCPtr, this);
  }

  public LoginReadyNotify() {
    this(sessionJNI.new_LoginReadyNotify(), true);
  }

}
