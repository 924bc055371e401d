/*
 * Wraps a handle-addressed object that holds an int code and a string value, with the base
 * ChannelParam given the upcast handle. Each accessor reads or writes the field through sessionJNI
 * on every call, and nothing is kept on the Java side.
 */
package com.baidu.hi.elveren;

public class UserDataGetReply extends ChannelParam {
  private transient long swigCPtr;

  public UserDataGetReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataGetReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataGetReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataGetReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.UserDataGetReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.UserDataGetReply_code_get(swigCPtr, this);
  }

  public void setValue(String value) {
    sessionJNI.UserDataGetReply_value_set(swigCPtr, this, value);
  }

  public String getValue() {
    return sessionJNI.UserDataGetReply_value_get(swigCPtr, this);
  }

  /**
   * Creates a new object through sessionJNI and takes ownership of it, so delete or finalization
   * releases it.
   */
  public UserDataGetReply() {
    this(sessionJNI.new_UserDataGetReply(), true);
  }

}
