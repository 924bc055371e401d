/*
 * Wraps a native reply to a file-record deletion, exposing a single integer code through
 * sessionJNI. The no-argument constructor makes an owned native object, while the (pointer,
 * ownership) constructor wraps one produced elsewhere.
 */
package com.baidu.hi.elveren;

public class HttpDeleteFileRecordReply extends ChannelParam {
  private transient long swigCPtr;

  public HttpDeleteFileRecordReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HttpDeleteFileRecordReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HttpDeleteFileRecordReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HttpDeleteFileRecordReply(swigCPtr);
      }
      // Once zeroed, later getters and setters pass 0 instead of the freed address.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.HttpDeleteFileRecordReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.HttpDeleteFileRecordReply_code_get(swigCPtr, this);
  }

  public HttpDeleteFileRecordReply() {
    this(sessionJNI.new_HttpDeleteFileRecordReply(), true);
  }

}
