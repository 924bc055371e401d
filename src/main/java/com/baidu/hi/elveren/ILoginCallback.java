/*
 * Wraps a native login-callback object that extends IElveRenCallback. The constructor gives the
 * parent the upcast address and keeps the derived address in its own swigCPtr. delete releases
 * this level first and then calls super.delete. Two notify overloads forward a state value and a
 * number to native code; one of them also passes a result object's pointer.
 */
package com.baidu.hi.elveren;

public class ILoginCallback extends IElveRenCallback {
  private transient long swigCPtr;

  public ILoginCallback(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ILoginCallback_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // swigCMemOwn is the inherited field, so clearing it here makes super.delete only zero the
        // parent pointer instead of freeing the same native object again.
        swigCMemOwn = false;
        sessionJNI.delete_ILoginCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void notify(LoginState_T type, long data, LoginResult_T loginResult) {
    // A null loginResult reaches native code as address 0 through getCPtr.
    sessionJNI.ILoginCallback_notify__SWIG_0(swigCPtr, this, type.swigValue(), data, LoginResult_T.getCPtr(loginResult), loginResult);
  }

  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    sessionJNI.ILoginCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    sessionJNI.ILoginCallback_change_ownership(this, swigCPtr, true);
  }

  public void notify(LoginState_T type, long data) {
    sessionJNI.ILoginCallback_notify__SWIG_1(swigCPtr, this, type.swigValue(), data);
  }

  public ILoginCallback() {
    this(sessionJNI.new_ILoginCallback(), true);
    sessionJNI.ILoginCallback_director_connect(this, swigCPtr, true, true);
  }

  public static long getCPtr(ILoginCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

}
