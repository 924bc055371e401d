/*
 * Lets Java code act as a native network-detection callback. The no-argument constructor allocates
 * the native object and connects it as a director, so native calls can reach overriding Java
 * methods. Ownership can move between Java and native code, and reportNetStatus forwards a status
 * string.
 */
package com.baidu.hi.elveren;

public class IElveRenNetDetectCallback extends IElveRenCallback {
  private transient long swigCPtr;

  public IElveRenNetDetectCallback(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.IElveRenNetDetectCallback_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_IElveRenNetDetectCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    // Ownership is cleared first, so delete only zeroes the pointers and frees nothing.
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    sessionJNI.IElveRenNetDetectCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    sessionJNI.IElveRenNetDetectCallback_change_ownership(this, swigCPtr, true);
  }

  public IElveRenNetDetectCallback() {
    this(sessionJNI.new_IElveRenNetDetectCallback(), true);
    // Runs after this(...), so swigCPtr is already set when the director is connected.
    sessionJNI.IElveRenNetDetectCallback_director_connect(this, swigCPtr, true, true);
  }

  public static long getCPtr(IElveRenNetDetectCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void reportNetStatus(String result) {
    sessionJNI.IElveRenNetDetectCallback_reportNetStatus(swigCPtr, this, result);
  }

}
