/*
 * Wraps a handle to an object with a chat type and an imid, each moved in or out by one sessionJNI
 * call that carries swigCPtr. A wrapper made with the no-argument constructor owns its new object.
 * A supplied handle is owned only when the caller's flag is true. delete releases an owned object
 * once, zeroes the handle and calls the superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryDeleteSessionRecordSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryDeleteSessionRecordSyncParam(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the upcast handle, and swigCPtr keeps the raw handle for accessors.
    super(sessionJNI.MsghistoryDeleteSessionRecordSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryDeleteSessionRecordSyncParam obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Once the handle is 0, later calls skip straight to super.delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryDeleteSessionRecordSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryDeleteSessionRecordSyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryDeleteSessionRecordSyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryDeleteSessionRecordSyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryDeleteSessionRecordSyncParam_imid_set(swigCPtr, this, value);
  }

  public MsghistoryDeleteSessionRecordSyncParam() {
    this(sessionJNI.new_MsghistoryDeleteSessionRecordSyncParam(), true);
  }

}
