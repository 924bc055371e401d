/*
 * Carries a sync set-used parameter behind sessionJNI with one int bot id, and matches the async
 * parameter's lifecycle.
 */
package com.baidu.hi.elveren;

public class BotSetUsedSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BotSetUsedSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotSetUsedSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotSetUsedSyncParam obj) {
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
        sessionJNI.delete_BotSetUsedSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setBotId(int value) {
    // Sends both the handle and this object to sessionJNI. Once delete has run, the handle sent is
    // 0.
    sessionJNI.BotSetUsedSyncParam_botId_set(swigCPtr, this, value);
  }

  public int getBotId() {
    return sessionJNI.BotSetUsedSyncParam_botId_get(swigCPtr, this);
  }

  public BotSetUsedSyncParam() {
    // Ownership true makes this wrapper responsible for releasing the new record.
    this(sessionJNI.new_BotSetUsedSyncParam(), true);
  }

}
