package com.baidu.hi.elveren;

/**
 * Channel parameter marking a bot as used.
 */
public class SetBotUsedParam extends ChannelParam {
  private transient long swigCPtr;

  public SetBotUsedParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SetBotUsedParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SetBotUsedParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SetBotUsedParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SetBotUsedParam() {
    this(sessionJNI.new_SetBotUsedParam(), true);
  }

  public void setBotId(int value) {
    sessionJNI.SetBotUsedParam_botId_set(swigCPtr, this, value);
  }

  public int getBotId() {
    return sessionJNI.SetBotUsedParam_botId_get(swigCPtr, this);
  }

}
