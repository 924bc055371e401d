/*
 * Carries only an int result code in a native reply object that is handled as a ChannelParam.
 */
package com.baidu.hi.elveren;

public class GroupAppQueryByRobotImidReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppQueryByRobotImidReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppQueryByRobotImidReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppQueryByRobotImidReply obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * The owned native object is freed and the address zeroed before control passes to
   * ChannelParam's delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppQueryByRobotImidReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppQueryByRobotImidReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppQueryByRobotImidReply_code_set(swigCPtr, this, value);
  }

  /**
   * Creates a new reply object owned by this wrapper.
   */
  public GroupAppQueryByRobotImidReply() {
    this(sessionJNI.new_GroupAppQueryByRobotImidReply(), true);
  }

}
