/*
 * Wraps a native reply object with an int code and a list of PublicaccountRobotCommandsInfo
 * entries. A wrapper built from a pointer follows the ownership flag it is given. The no-argument
 * constructor allocates and owns the native object, which delete then frees at most once.
 */
package com.baidu.hi.elveren;

public class PubaccountGetAllRobotCommandsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountGetAllRobotCommandsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountGetAllRobotCommandsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountGetAllRobotCommandsAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    // Only a nonzero pointer is handled. An owned one is freed natively after its flag is cleared,
    // and then the pointer is zeroed.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountGetAllRobotCommandsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PubaccountGetAllRobotCommandsAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfPublicaccountRobotCommandsInfo getInfos() {
    long cPtr = sessionJNI.PubaccountGetAllRobotCommandsAsyncReply_infos_get(swigCPtr, this);
    // Null stands for a zero native pointer.
    return (cPtr == 0) ? null : new ArrayOfPublicaccountRobotCommandsInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.PubaccountGetAllRobotCommandsAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfos(ArrayOfPublicaccountRobotCommandsInfo value) {
    sessionJNI.PubaccountGetAllRobotCommandsAsyncReply_infos_set(swigCPtr, this, ArrayOfPublicaccountRobotCommandsInfo.getCPtr(value), value);
  }

  public PubaccountGetAllRobotCommandsAsyncReply() {
    this(sessionJNI.new_PubaccountGetAllRobotCommandsAsyncReply(), true);
  }

}
