/*
 * Holds a reply record behind sessionJNI with one int code field. The handle-taking constructor
 * wraps an existing record, and the no-argument one allocates a new record that it owns.
 */
package com.baidu.hi.elveren;

public class BotRemoveNewMarkAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public BotRemoveNewMarkAsyncReply(long cPtr, boolean cMemoryOwn) {
    // The upcast call converts this handle into the form ChannelParam stores, while the raw handle
    // stays here for field access.
    super(sessionJNI.BotRemoveNewMarkAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotRemoveNewMarkAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotRemoveNewMarkAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.BotRemoveNewMarkAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.BotRemoveNewMarkAsyncReply_code_get(swigCPtr, this);
  }

  public BotRemoveNewMarkAsyncReply() {
    this(sessionJNI.new_BotRemoveNewMarkAsyncReply(), true);
  }

}
