/*
 * Holds an async set-used reply behind sessionJNI with one int code field. It is built either over
 * an existing handle or as a new record that it owns.
 */
package com.baidu.hi.elveren;

public class BotSetUsedAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public BotSetUsedAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotSetUsedAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotSetUsedAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the flag before the free means a later delete, including one from finalize, sees
      // no ownership and never frees the record again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotSetUsedAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.BotSetUsedAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.BotSetUsedAsyncReply_code_get(swigCPtr, this);
  }

  public BotSetUsedAsyncReply() {
    this(sessionJNI.new_BotSetUsedAsyncReply(), true);
  }

}
