/*
 * Builds a native request from an int tid, a long imid and a monicker string. Each value is stored
 * through its own sessionJNI setter on the pointer this wrapper holds.
 */
package com.baidu.hi.elveren;

public class FriendAgreeParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendAgreeParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendAgreeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendAgreeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendAgreeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendAgreeParam_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendAgreeParam_tid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.FriendAgreeParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendAgreeParam_imid_get(swigCPtr, this);
  }

  /**
   * The string is handed to native code on each call, and getMonicker asks native code again
   * rather than reading a Java field.
   */
  public void setMonicker(String value) {
    sessionJNI.FriendAgreeParam_monicker_set(swigCPtr, this, value);
  }

  public String getMonicker() {
    return sessionJNI.FriendAgreeParam_monicker_get(swigCPtr, this);
  }

  /**
   * Owns the new struct (true), so it is released by delete or by finalize.
   */
  public FriendAgreeParam() {
    this(sessionJNI.new_FriendAgreeParam(), true);
  }

}
