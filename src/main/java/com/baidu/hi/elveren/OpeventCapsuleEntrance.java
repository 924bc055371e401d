/*
 * Holds three strings in a native object: a capsule name, a capsuleNameEn value and a capsule
 * type, each read and written through sessionJNI. The Java object keeps only the address and an
 * ownership flag, and that flag decides whether delete frees the native memory.
 */
package com.baidu.hi.elveren;

public class OpeventCapsuleEntrance {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public OpeventCapsuleEntrance(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventCapsuleEntrance obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Runs from finalize as well as from explicit calls. The zeroed address turns any later call
   * into a no-op, and instances without ownership never free anything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventCapsuleEntrance(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCapsuleName(String value) {
    sessionJNI.OpeventCapsuleEntrance_capsuleName_set(swigCPtr, this, value);
  }

  public String getCapsuleName() {
    return sessionJNI.OpeventCapsuleEntrance_capsuleName_get(swigCPtr, this);
  }

  public void setCapsuleNameEn(String value) {
    sessionJNI.OpeventCapsuleEntrance_capsuleNameEn_set(swigCPtr, this, value);
  }

  public String getCapsuleNameEn() {
    return sessionJNI.OpeventCapsuleEntrance_capsuleNameEn_get(swigCPtr, this);
  }

  public void setCapsuleType(String value) {
    sessionJNI.OpeventCapsuleEntrance_capsuleType_set(swigCPtr, this, value);
  }

  public String getCapsuleType() {
    return sessionJNI.OpeventCapsuleEntrance_capsuleType_get(swigCPtr, this);
  }

  public OpeventCapsuleEntrance() {
    this(sessionJNI.new_OpeventCapsuleEntrance(), true);
  }

}
