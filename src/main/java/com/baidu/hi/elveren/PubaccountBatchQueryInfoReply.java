/*
 * Wraps a native reply object carrying only an int code, read and written through native
 * accessors.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchQueryInfoReply extends ChannelParam {
  /**
   * Native address used by every accessor. delete sets it to 0.
   */
  private transient long swigCPtr;

  public PubaccountBatchQueryInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountBatchQueryInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchQueryInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchQueryInfoReply(swigCPtr);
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
    return sessionJNI.PubaccountBatchQueryInfoReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.PubaccountBatchQueryInfoReply_code_set(swigCPtr, this, value);
  }

  public PubaccountBatchQueryInfoReply() {
    // Allocates a fresh native object and marks it owned, so delete frees it.
    this(sessionJNI.new_PubaccountBatchQueryInfoReply(), true);
  }

}
