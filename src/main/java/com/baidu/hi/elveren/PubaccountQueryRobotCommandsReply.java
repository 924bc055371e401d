/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds an int code and a nested
 * PublicaccountRobotCommandsInfo. The nested info goes in and comes back as a native address that
 * is wrapped on demand, not kept in a Java field.
 */
package com.baidu.hi.elveren;

public class PubaccountQueryRobotCommandsReply extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountQueryRobotCommandsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountQueryRobotCommandsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountQueryRobotCommandsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountQueryRobotCommandsReply(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.PubaccountQueryRobotCommandsReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.PubaccountQueryRobotCommandsReply_code_get(swigCPtr, this);
  }
  
  public void setInfo(PublicaccountRobotCommandsInfo value) {
    // Both the nested object's address and its Java wrapper go to native code; a null value gives
    // address 0.
    sessionJNI.PubaccountQueryRobotCommandsReply_info_set(swigCPtr, this, PublicaccountRobotCommandsInfo.getCPtr(value), value);
  }
  
  public PublicaccountRobotCommandsInfo getInfo() {
    long cPtr = sessionJNI.PubaccountQueryRobotCommandsReply_info_get(swigCPtr, this);
    // Builds a new non-owning wrapper on each call, so deleting the result never frees the nested
    // info; address 0 yields null.
    return (cPtr == 0) ? null : new PublicaccountRobotCommandsInfo(cPtr, false);
  }
  
  public PubaccountQueryRobotCommandsReply() {
    this(sessionJNI.new_PubaccountQueryRobotCommandsReply(), true);
  }
  
}
