/*
 * Wraps a native reply object that holds a NewRobotList, as a ChannelParam subtype. getInfo and
 * setInfo move that list through sessionJNI, and the ownership flag decides whether delete frees
 * the native memory.
 */
package com.baidu.hi.elveren;

public class NewRobotGetListByGidReply extends ChannelParam {
  private transient long swigCPtr;

  public NewRobotGetListByGidReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotGetListByGidReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotGetListByGidReply obj) {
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
        sessionJNI.delete_NewRobotGetListByGidReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(NewRobotList value) {
    sessionJNI.NewRobotGetListByGidReply_info_set(swigCPtr, this, NewRobotList.getCPtr(value), value);
  }

  public NewRobotList getInfo() {
    // A zero address yields null. Otherwise the wrapper is built without ownership, so deleting or
    // finalizing it never frees the list held by this reply.
    long cPtr = sessionJNI.NewRobotGetListByGidReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new NewRobotList(cPtr, false);
  }

  public NewRobotGetListByGidReply() {
    this(sessionJNI.new_NewRobotGetListByGidReply(), true);
  }

}
