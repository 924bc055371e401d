/*
 * Wraps a native parameter record with three fields (chatId, chatType and sBasemsgid). Each is
 * read and written by a sessionJNI call that takes this class's address plus the wrapper itself.
 * Release goes through delete(), which frees only an owned record and then calls the superclass
 * delete().
 */
package com.baidu.hi.elveren;

public class VoiceSetPlayedParam extends ChannelParam {
  private transient long swigCPtr;

  public VoiceSetPlayedParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.VoiceSetPlayedParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VoiceSetPlayedParam obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_VoiceSetPlayedParam(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public long getChatId() {
    return sessionJNI.VoiceSetPlayedParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.VoiceSetPlayedParam_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.VoiceSetPlayedParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long chatId) {
    sessionJNI.VoiceSetPlayedParam_chatId_set(swigCPtr, this, chatId);
  }

  public void setChatType(int chatType) {
    sessionJNI.VoiceSetPlayedParam_chatType_set(swigCPtr, this, chatType);
  }

  public void setSBasemsgid(long sBasemsgid) {
    sessionJNI.VoiceSetPlayedParam_sBasemsgid_set(swigCPtr, this, sBasemsgid);
  }

  public VoiceSetPlayedParam() {
    // Allocates a new native record and passes true, so this wrapper is the owner that frees it.
    this(sessionJNI.new_VoiceSetPlayedParam(), true);
  }

}
