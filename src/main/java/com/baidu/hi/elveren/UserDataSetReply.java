/*
 * Wraps a handle-addressed object that holds one int code, with ChannelParam given the upcast
 * handle. Accessors forward swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class UserDataSetReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Stores the handle itself here and hands the upcast handle to ChannelParam with the same
   * ownership flag.
   */
  public UserDataSetReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.UserDataSetReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataSetReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataSetReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.UserDataSetReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.UserDataSetReply_code_get(swigCPtr, this);
  }

  public UserDataSetReply() {
    this(sessionJNI.new_UserDataSetReply(), true);
  }

}
