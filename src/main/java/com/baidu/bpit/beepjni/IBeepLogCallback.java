/*
 * Uses the same director pattern for logging. Native code reports a tag and an int code at one of
 * four levels through e, w, i and d, which a Java subclass can override. The base methods forward
 * to beepJNI. swigReleaseOwnership and swigTakeOwnership move ownership between Java and native
 * code. The constructor connects the director right after creating the native object.
 */
package com.baidu.bpit.beepjni;

public class IBeepLogCallback {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public IBeepLogCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IBeepLogCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepLogCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void swigDirectorDisconnect() {
    // Drops ownership before delete, so disconnecting never frees the native logger from Java.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    beepJNI.IBeepLogCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    beepJNI.IBeepLogCallback_change_ownership(this, swigCPtr, true);
  }

  public void e(String tag, int code) {
    beepJNI.IBeepLogCallback_e(swigCPtr, this, tag, code);
  }

  public void w(String tag, int code) {
    beepJNI.IBeepLogCallback_w(swigCPtr, this, tag, code);
  }

  public void i(String tag, int code) {
    beepJNI.IBeepLogCallback_i(swigCPtr, this, tag, code);
  }

  public void d(String tag, int code) {
    beepJNI.IBeepLogCallback_d(swigCPtr, this, tag, code);
  }

  public IBeepLogCallback() {
    this(beepJNI.new_IBeepLogCallback(), true);
    // Needs swigCPtr, which this() sets, so it must stay after the delegating constructor call.
    beepJNI.IBeepLogCallback_director_connect(this, swigCPtr, true, true);
  }

}
