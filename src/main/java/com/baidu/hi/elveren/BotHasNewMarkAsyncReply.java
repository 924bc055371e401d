/*
 * Wraps a reply record behind sessionJNI that carries an int code and a hasNew flag. Every
 * accessor passes this object's current handle, so once delete has cleared the handle, the
 * accessors send 0.
 */
package com.baidu.hi.elveren;

public class BotHasNewMarkAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public BotHasNewMarkAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotHasNewMarkAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotHasNewMarkAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A second delete finds the handle at zero and skips the free. The ownership flag is cleared
    // before freeing, so the record is freed at most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotHasNewMarkAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.BotHasNewMarkAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.BotHasNewMarkAsyncReply_code_get(swigCPtr, this);
  }

  public void setHasNew(boolean value) {
    sessionJNI.BotHasNewMarkAsyncReply_hasNew_set(swigCPtr, this, value);
  }

  public boolean getHasNew() {
    return sessionJNI.BotHasNewMarkAsyncReply_hasNew_get(swigCPtr, this);
  }

  public BotHasNewMarkAsyncReply() {
    this(sessionJNI.new_BotHasNewMarkAsyncReply(), true);
  }

}
