/*
 * Wraps a handle-addressed object that carries one uniqueId string, with ChannelParam given the
 * upcast handle in the constructor. Accessors forward swigCPtr to sessionJNI, and delete releases
 * the object only while this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class UserDataGetParam extends ChannelParam {
  private transient long swigCPtr;

  public UserDataGetParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataGetParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataGetParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the release and the handle is zeroed after it, so a
   * second call, whether from finalize or elsewhere, releases nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataGetParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setUniqueId(String value) {
    sessionJNI.UserDataGetParam_uniqueId_set(swigCPtr, this, value);
  }

  public String getUniqueId() {
    return sessionJNI.UserDataGetParam_uniqueId_get(swigCPtr, this);
  }

  public UserDataGetParam() {
    this(sessionJNI.new_UserDataGetParam(), true);
  }

}
