/*
 * Wraps a native notification describing a change: the chat it concerns, an operation type, the
 * operator's imid and a target type. All fields live in the native object and are read or written
 * by address, while lifetime follows the owned-or-borrowed flag shared with the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MsglabelMsgTopChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Keeps the raw address for its own accessors and gives the upcast address to the base.
   */
  public MsglabelMsgTopChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelMsgTopChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelMsgTopChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clears ownership before the native delete and zeroes the address afterwards, so repeated
    // calls free at most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelMsgTopChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelMsgTopChangedNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelMsgTopChangedNotify_chatType_get(swigCPtr, this);
  }

  public int getOpType() {
    return sessionJNI.MsglabelMsgTopChangedNotify_opType_get(swigCPtr, this);
  }

  /**
   * The imid is a 64-bit value, unlike the int-typed operation and target fields.
   */
  public long getOperatorImid() {
    return sessionJNI.MsglabelMsgTopChangedNotify_operatorImid_get(swigCPtr, this);
  }

  public int getTargetType() {
    return sessionJNI.MsglabelMsgTopChangedNotify_targetType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelMsgTopChangedNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelMsgTopChangedNotify_chatType_set(swigCPtr, this, value);
  }

  public void setOpType(int value) {
    sessionJNI.MsglabelMsgTopChangedNotify_opType_set(swigCPtr, this, value);
  }

  public void setOperatorImid(long value) {
    sessionJNI.MsglabelMsgTopChangedNotify_operatorImid_set(swigCPtr, this, value);
  }

  public void setTargetType(int value) {
    sessionJNI.MsglabelMsgTopChangedNotify_targetType_set(swigCPtr, this, value);
  }

  public MsglabelMsgTopChangedNotify() {
    this(sessionJNI.new_MsglabelMsgTopChangedNotify(), true);
  }

}
