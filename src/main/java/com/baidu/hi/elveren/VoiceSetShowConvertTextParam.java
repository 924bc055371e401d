/*
 * Wraps a native parameter record with chatId, chatType, sBasemsgid and a boolean show field, all
 * held natively and reached through sessionJNI with this class's address. The superclass gets the
 * upcast address and the ownership flag. delete() frees the owned record once, zeroes the address,
 * and then calls super.delete().
 */
package com.baidu.hi.elveren;

public class VoiceSetShowConvertTextParam extends ChannelParam {
  private transient long swigCPtr;

  public VoiceSetShowConvertTextParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.VoiceSetShowConvertTextParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VoiceSetShowConvertTextParam obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized on this wrapper, so an explicit delete() and a finalizer run cannot both pass the
   * ownership check.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_VoiceSetShowConvertTextParam(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public long getChatId() {
    return sessionJNI.VoiceSetShowConvertTextParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.VoiceSetShowConvertTextParam_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.VoiceSetShowConvertTextParam_sBasemsgid_get(swigCPtr, this);
  }

  public boolean getShow() {
    // Reads the flag from the native record on every call; nothing is cached on the Java side.
    return sessionJNI.VoiceSetShowConvertTextParam_show_get(swigCPtr, this);
  }

  public void setChatId(long chatId) {
    sessionJNI.VoiceSetShowConvertTextParam_chatId_set(swigCPtr, this, chatId);
  }

  public void setChatType(int chatType) {
    sessionJNI.VoiceSetShowConvertTextParam_chatType_set(swigCPtr, this, chatType);
  }

  public void setSBasemsgid(long sBasemsgid) {
    sessionJNI.VoiceSetShowConvertTextParam_sBasemsgid_set(swigCPtr, this, sBasemsgid);
  }

  public void setShow(boolean show) {
    sessionJNI.VoiceSetShowConvertTextParam_show_set(swigCPtr, this, show);
  }

  public VoiceSetShowConvertTextParam() {
    this(sessionJNI.new_VoiceSetShowConvertTextParam(), true);
  }

}
