/*
 * Wraps a native outgoing-message struct through swigCPtr; every getter and setter goes through
 * sessionJNI, so no field is cached in Java, and the no-argument constructor allocates a struct
 * this wrapper owns.
 */
package com.baidu.hi.elveren;

/**
 * Wrapper for a native outgoing message: the encoded bytes in buf and their length in ulen.
 */
public class DirectMessage_T {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DirectMessage_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DirectMessage_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees at most once: swigCMemOwn is cleared before the native delete, and swigCPtr is zeroed
   * even when not owned, so a repeat call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DirectMessage_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DirectMessage_T() {
    this(sessionJNI.new_DirectMessage_T(), true);
  }

  public void setBuf(byte[] value) {
    sessionJNI.DirectMessage_T_buf_set(swigCPtr, this, value);
  }

  public byte[] getBuf() {
    return sessionJNI.DirectMessage_T_buf_get(swigCPtr, this);
  }

  public void setUlen(long value) {
    sessionJNI.DirectMessage_T_ulen_set(swigCPtr, this, value);
  }

  public long getUlen() {
    return sessionJNI.DirectMessage_T_ulen_get(swigCPtr, this);
  }

}
