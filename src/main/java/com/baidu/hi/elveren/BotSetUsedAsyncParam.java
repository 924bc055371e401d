/*
 * Carries an async set-used parameter behind sessionJNI with one int bot id.
 */
package com.baidu.hi.elveren;

public class BotSetUsedAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BotSetUsedAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotSetUsedAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotSetUsedAsyncParam obj) {
    // Null maps to 0, and a deleted wrapper also reports 0, because delete zeroes its handle.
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
        sessionJNI.delete_BotSetUsedAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setBotId(int value) {
    // Writes straight into the record, with no Java-side copy, so a later getBotId reads back
    // whatever the record now holds.
    sessionJNI.BotSetUsedAsyncParam_botId_set(swigCPtr, this, value);
  }

  public int getBotId() {
    return sessionJNI.BotSetUsedAsyncParam_botId_get(swigCPtr, this);
  }

  public BotSetUsedAsyncParam() {
    this(sessionJNI.new_BotSetUsedAsyncParam(), true);
  }

}
