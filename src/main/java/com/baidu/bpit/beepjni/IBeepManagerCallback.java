/*
 * Java side of a native result callback: subclasses override onResult, and the no-argument
 * constructor creates a native object and connects it back to this instance so native code can
 * reach that override. The ownership methods move the duty of freeing between Java and native
 * code.
 */
package com.baidu.bpit.beepjni;

public class IBeepManagerCallback {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public IBeepManagerCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IBeepManagerCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalize and delete the attached native storage.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepManagerCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void onResult(int nError, String value) {
    beepJNI.IBeepManagerCallback_onResult(swigCPtr, this, nError, value);
  }

  /**
   * Ownership is dropped first, so delete here only clears the pointer and frees nothing.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    beepJNI.IBeepManagerCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    beepJNI.IBeepManagerCallback_change_ownership(this, swigCPtr, true);
  }

  /**
   * Takes ownership of the new native object, then connects it as a director with both flags true.
   */
  public IBeepManagerCallback() {
    this(beepJNI.new_IBeepManagerCallback(), true);
    beepJNI.IBeepManagerCallback_director_connect(this, swigCPtr, true, true);
  }

}
