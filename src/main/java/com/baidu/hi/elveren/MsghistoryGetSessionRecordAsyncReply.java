/*
 * Wraps a native reply record with an int code and a single LastContactRecord, both read and
 * written through sessionJNI on the object at swigCPtr. Ownership of that object follows
 * cMemoryOwn, and delete releases it before ChannelParam's teardown.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetSessionRecordAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetSessionRecordAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetSessionRecordAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetSessionRecordAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetSessionRecordAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryGetSessionRecordAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryGetSessionRecordAsyncReply_code_get(swigCPtr, this);
  }

  public void setRecord(LastContactRecord value) {
    sessionJNI.MsghistoryGetSessionRecordAsyncReply_record_set(swigCPtr, this, LastContactRecord.getCPtr(value), value);
  }

  public LastContactRecord getRecord() {
    // The returned wrapper is built with cMemoryOwn false, so deleting it leaves the native record
    // in place; an address of 0 yields null instead of a wrapper.
    long cPtr = sessionJNI.MsghistoryGetSessionRecordAsyncReply_record_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LastContactRecord(cPtr, false);
  }

  public MsghistoryGetSessionRecordAsyncReply() {
    this(sessionJNI.new_MsghistoryGetSessionRecordAsyncReply(), true);
  }

}
