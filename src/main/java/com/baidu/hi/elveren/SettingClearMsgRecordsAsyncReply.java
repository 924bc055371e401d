package com.baidu.hi.elveren;

public class SettingClearMsgRecordsAsyncReply extends ChannelParam {
  private transient long swigCPtr;
  
  public SettingClearMsgRecordsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SettingClearMsgRecordsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SettingClearMsgRecordsAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SettingClearMsgRecordsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.SettingClearMsgRecordsAsyncReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.SettingClearMsgRecordsAsyncReply_code_get(swigCPtr, this);
  }
  
  public SettingClearMsgRecordsAsyncReply() {
    this(sessionJNI.new_SettingClearMsgRecordsAsyncReply(), true);
  }
  
}
