/*
 * Wraps one native capsule-entrance request record so Java code can fill it in and read it back.
 * The constructor keeps the native address, each getter and setter makes one sessionJNI call
 * against it, and delete frees it. The same record is also handed, through the upcast address, to
 * ChannelParam, so this class and its parent share one native object and the inherited swigCMemOwn
 * flag.
 */
package com.baidu.hi.elveren;

public class OpeventGetCapsuleEntranceParam extends ChannelParam {
  private transient long swigCPtr;

  public OpeventGetCapsuleEntranceParam(long cPtr, boolean cMemoryOwn) {
    // The parent gets the address as converted by the upcast call, while this class keeps cPtr
    // unchanged for its own field calls.
    super(sessionJNI.OpeventGetCapsuleEntranceParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventGetCapsuleEntranceParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // A zero pointer means the record is already released, so calling delete twice, or again from
    // finalize, skips the native free and goes straight to super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The shared flag is cleared before the free, so the later super.delete() sees it already
        // false.
        swigCMemOwn = false;
        sessionJNI.delete_OpeventGetCapsuleEntranceParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public ArrayOfOpeventCapsuleEntrance getCapsultEntrances() {
    long cPtr = sessionJNI.OpeventGetCapsuleEntranceParam_capsultEntrances_get(swigCPtr, this);
    // The array wrapper is built with ownership false: it reads memory held by this record, so
    // keep this object alive while the array is in use.
    return (cPtr == 0) ? null : new ArrayOfOpeventCapsuleEntrance(cPtr, false);
  }

  public long getChatId() {
    return sessionJNI.OpeventGetCapsuleEntranceParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.OpeventGetCapsuleEntranceParam_chatType_get(swigCPtr, this);
  }

  public int getCode() {
    return sessionJNI.OpeventGetCapsuleEntranceParam_code_get(swigCPtr, this);
  }

  public void setCapsultEntrances(ArrayOfOpeventCapsuleEntrance value) {
    sessionJNI.OpeventGetCapsuleEntranceParam_capsultEntrances_set(swigCPtr, this, ArrayOfOpeventCapsuleEntrance.getCPtr(value), value);
  }

  public void setChatId(long value) {
    sessionJNI.OpeventGetCapsuleEntranceParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.OpeventGetCapsuleEntranceParam_chatType_set(swigCPtr, this, value);
  }

  public void setCode(int value) {
    sessionJNI.OpeventGetCapsuleEntranceParam_code_set(swigCPtr, this, value);
  }

  public OpeventGetCapsuleEntranceParam() {
    // Objects made here own their native record (true), so delete frees it.
    this(sessionJNI.new_OpeventGetCapsuleEntranceParam(), true);
  }

}
