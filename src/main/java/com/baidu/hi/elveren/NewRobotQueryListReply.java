/*
 * Wraps a native reply, as a ChannelParam subtype, that exposes a single int code through
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class NewRobotQueryListReply extends ChannelParam {
  private transient long swigCPtr;

  public NewRobotQueryListReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotQueryListReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotQueryListReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag it shares with ChannelParam before freeing. The base delete that
   * follows then finds the object not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_NewRobotQueryListReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.NewRobotQueryListReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.NewRobotQueryListReply_code_get(swigCPtr, this);
  }

  public NewRobotQueryListReply() {
    this(sessionJNI.new_NewRobotQueryListReply(), true);
  }

}
