/*
 * Wraps a native record that pairs a paId with a commands string, reached through a long handle.
 * Unlike the ChannelParam subclasses, it keeps its own ownership flag and has no base class to
 * release. Its delete() therefore frees the record only when owned, and then zeroes the handle.
 */
package com.baidu.hi.elveren;

public class PublicaccountRobotCommandsInfo {
  private transient long swigCPtr;
  /**
   * True only for records this wrapper must free. It is cleared before the native delete, so a
   * repeat delete() or the call from finalize() cannot free the record twice.
   */
  protected transient boolean swigCMemOwn;

  public PublicaccountRobotCommandsInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PublicaccountRobotCommandsInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PublicaccountRobotCommandsInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPaId(long value) {
    sessionJNI.PublicaccountRobotCommandsInfo_paId_set(swigCPtr, this, value);
  }

  public long getPaId() {
    return sessionJNI.PublicaccountRobotCommandsInfo_paId_get(swigCPtr, this);
  }

  public void setCommands(String value) {
    sessionJNI.PublicaccountRobotCommandsInfo_commands_set(swigCPtr, this, value);
  }

  public String getCommands() {
    return sessionJNI.PublicaccountRobotCommandsInfo_commands_get(swigCPtr, this);
  }

  public PublicaccountRobotCommandsInfo() {
    this(sessionJNI.new_PublicaccountRobotCommandsInfo(), true);
  }

}
