/*
 * Wraps a native reply object holding only a list of PublicaccountRobotCommandsInfo entries.
 * Unlike PubaccountGetAllRobotCommandsAsyncReply, it has no code field.
 */
package com.baidu.hi.elveren;

public class PubaccountGetAllRobotCommandsSyncReply extends ChannelParam {
  /**
   * Native address of this object, set to 0 once delete has run.
   */
  private transient long swigCPtr;

  public PubaccountGetAllRobotCommandsSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetAllRobotCommandsSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetAllRobotCommandsSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetAllRobotCommandsSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public ArrayOfPublicaccountRobotCommandsInfo getInfos() {
    long cPtr = sessionJNI.PubaccountGetAllRobotCommandsSyncReply_infos_get(swigCPtr, this);
    // A zero pointer becomes null. Otherwise each call returns a new wrapper with ownership false.
    return (cPtr == 0) ? null : new ArrayOfPublicaccountRobotCommandsInfo(cPtr, false);
  }

  public void setInfos(ArrayOfPublicaccountRobotCommandsInfo value) {
    // A null value is sent as pointer 0, together with the wrapper itself.
    sessionJNI.PubaccountGetAllRobotCommandsSyncReply_infos_set(swigCPtr, this, ArrayOfPublicaccountRobotCommandsInfo.getCPtr(value), value);
  }

  public PubaccountGetAllRobotCommandsSyncReply() {
    this(sessionJNI.new_PubaccountGetAllRobotCommandsSyncReply(), true);
  }

}
