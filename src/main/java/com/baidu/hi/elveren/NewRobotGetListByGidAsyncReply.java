/*
 * Wraps a native reply record holding an int code and a NewRobotList, both reached through
 * sessionJNI on swigCPtr. The list is set by passing its address together with the Java object. It
 * is read back as a new wrapper built with ownership false.
 */
package com.baidu.hi.elveren;

public class NewRobotGetListByGidAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public NewRobotGetListByGidAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotGetListByGidAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotGetListByGidAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_NewRobotGetListByGidAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.NewRobotGetListByGidAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.NewRobotGetListByGidAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfo(NewRobotList value) {
    sessionJNI.NewRobotGetListByGidAsyncReply_info_set(swigCPtr, this, NewRobotList.getCPtr(value), value);
  }

  public NewRobotList getInfo() {
    long cPtr = sessionJNI.NewRobotGetListByGidAsyncReply_info_get(swigCPtr, this);
    // An address of 0 gives null, so callers must check for null before using the list.
    return (cPtr == 0) ? null : new NewRobotList(cPtr, false);
  }

  public NewRobotGetListByGidAsyncReply() {
    // Passing true makes this wrapper the owner, so its delete frees the native reply.
    this(sessionJNI.new_NewRobotGetListByGidAsyncReply(), true);
  }

}
