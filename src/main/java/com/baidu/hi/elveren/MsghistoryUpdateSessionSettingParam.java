/*
 * Wraps a native parameter object holding an imid, an integer setting type, an open flag and a
 * chat type, each read or written through sessionJNI on the stored pointer. The no-argument
 * constructor allocates and owns the native object, and the pointer constructor lets the caller
 * say whether this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionSettingParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionSettingParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSessionSettingParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionSettingParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native free, so the object is released once even if delete
      // is called again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionSettingParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base class's delete is called every time, whether or not this pointer was set.
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSessionSettingParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSessionSettingParam_imid_get(swigCPtr, this);
  }

  public void setSettingType(int value) {
    sessionJNI.MsghistoryUpdateSessionSettingParam_settingType_set(swigCPtr, this, value);
  }

  public int getSettingType() {
    return sessionJNI.MsghistoryUpdateSessionSettingParam_settingType_get(swigCPtr, this);
  }

  public void setOpen(boolean value) {
    sessionJNI.MsghistoryUpdateSessionSettingParam_open_set(swigCPtr, this, value);
  }

  public boolean getOpen() {
    return sessionJNI.MsghistoryUpdateSessionSettingParam_open_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSessionSettingParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSessionSettingParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateSessionSettingParam() {
    this(sessionJNI.new_MsghistoryUpdateSessionSettingParam(), true);
  }

}
