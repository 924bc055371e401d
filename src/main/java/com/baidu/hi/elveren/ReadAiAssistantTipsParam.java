package com.baidu.hi.elveren;

/**
 * Channel parameter marking an AI assistant tip as read.
 */
public class ReadAiAssistantTipsParam extends ChannelParam {
  private transient long swigCPtr;

  public ReadAiAssistantTipsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ReadAiAssistantTipsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ReadAiAssistantTipsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ReadAiAssistantTipsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ReadAiAssistantTipsParam() {
    this(sessionJNI.new_ReadAiAssistantTipsParam(), true);
  }

  public void setTipId(String value) {
    sessionJNI.ReadAiAssistantTipsParam_tipId_set(swigCPtr, this, value);
  }

  public String getTipId() {
    return sessionJNI.ReadAiAssistantTipsParam_tipId_get(swigCPtr, this);
  }

}
