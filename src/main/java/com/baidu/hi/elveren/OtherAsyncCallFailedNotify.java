/*
 * Reports that another asynchronous call failed, carrying a result code and the reply id of that
 * call in a native record. Both fields are read and written through sessionJNI, and the record is
 * shared with ChannelParam through the upcast address.
 */
package com.baidu.hi.elveren;

public class OtherAsyncCallFailedNotify extends ChannelParam {
  private transient long swigCPtr;

  public OtherAsyncCallFailedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.OtherAsyncCallFailedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    // The raw cPtr is kept for this class's own field calls, separate from the upcast form given
    // to the parent.
    swigCPtr = cPtr;
  }

  public static long getCPtr(OtherAsyncCallFailedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // A zero pointer skips the native free, so double deletes are harmless here.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OtherAsyncCallFailedNotify(swigCPtr);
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
    return sessionJNI.OtherAsyncCallFailedNotify_code_get(swigCPtr, this);
  }

  public int getReplyId() {
    // The reply id is an int, unlike the long ids used by the other records.
    return sessionJNI.OtherAsyncCallFailedNotify_replyId_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.OtherAsyncCallFailedNotify_code_set(swigCPtr, this, value);
  }

  public void setReplyId(int value) {
    sessionJNI.OtherAsyncCallFailedNotify_replyId_set(swigCPtr, this, value);
  }

  public OtherAsyncCallFailedNotify() {
    // Allocates a native record that this object owns.
    this(sessionJNI.new_OtherAsyncCallFailedNotify(), true);
  }

}
