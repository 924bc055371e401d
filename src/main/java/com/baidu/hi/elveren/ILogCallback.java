/*
 * Wraps a native log-callback object through the raw pointer in swigCPtr, and swigCMemOwn records
 * whether this Java object must free it. The no-argument constructor allocates a native object and
 * registers this instance with it through director_connect. The pointer constructor only adopts an
 * existing address. The four one-letter methods forward their arguments, the pointer and this
 * object to matching sessionJNI calls.
 */
package com.baidu.hi.elveren;

public class ILogCallback {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ILogCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so a second delete, such as finalize after
        // an explicit call, cannot free the object again.
        swigCMemOwn = false;
        sessionJNI.delete_ILogCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    sessionJNI.ILogCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    sessionJNI.ILogCallback_change_ownership(this, swigCPtr, true);
  }

  public ILogCallback() {
    this(sessionJNI.new_ILogCallback(), true);
    sessionJNI.ILogCallback_director_connect(this, swigCPtr, true, true);
  }

  public static long getCPtr(ILogCallback obj) {
    // A null wrapper maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void d(byte[] module, int text) {
    sessionJNI.ILogCallback_d(swigCPtr, this, module, text);
  }

  public void e(byte[] module, int text) {
    sessionJNI.ILogCallback_e(swigCPtr, this, module, text);
  }

  public void i(byte[] module, int text) {
    sessionJNI.ILogCallback_i(swigCPtr, this, module, text);
  }

  public void w(byte[] module, int text) {
    sessionJNI.ILogCallback_w(swigCPtr, this, module, text);
  }

}
