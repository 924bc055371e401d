/*
 * Wraps a handle to an object with just a chat type and an imid, each read or written by one
 * sessionJNI call keyed by swigCPtr. The no-argument constructor creates and owns a new object,
 * and the other constructor adopts a supplied handle with caller-given ownership. delete frees an
 * owned object once, zeroes the handle and calls the superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryDeleteSessionRecordAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryDeleteSessionRecordAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The upcast handle goes to the superclass and the raw handle stays in swigCPtr.
    super(sessionJNI.MsghistoryDeleteSessionRecordAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryDeleteSessionRecordAsyncParam obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Example: after one delete the handle is 0 and ownership is false, so a second call only
    // reaches super.delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryDeleteSessionRecordAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryDeleteSessionRecordAsyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryDeleteSessionRecordAsyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryDeleteSessionRecordAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryDeleteSessionRecordAsyncParam_imid_set(swigCPtr, this, value);
  }

  public MsghistoryDeleteSessionRecordAsyncParam() {
    this(sessionJNI.new_MsghistoryDeleteSessionRecordAsyncParam(), true);
  }

}
