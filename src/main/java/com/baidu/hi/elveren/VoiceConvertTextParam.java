/*
 * Wraps a native parameter record with five fields (chatId, chatType, fid, md5 and sBasemsgid),
 * each forwarded to sessionJNI with this class's address. The superclass holds an upcast address
 * to the same record. delete() must run for the native memory to be released, and finalize() calls
 * it if the caller has not.
 */
package com.baidu.hi.elveren;

public class VoiceConvertTextParam extends ChannelParam {
  private transient long swigCPtr;

  public VoiceConvertTextParam(long cPtr, boolean cMemoryOwn) {
    // This class declares no ownership flag of its own, so delete() uses the inherited
    // swigCMemOwn.
    super(sessionJNI.VoiceConvertTextParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VoiceConvertTextParam obj) {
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
        sessionJNI.delete_VoiceConvertTextParam(swigCPtr);
      }

      // Zeroing the address makes later delete() calls skip this block, though they still reach
      // super.delete().
      swigCPtr = 0;
    }

    super.delete();
  }

  public long getChatId() {
    return sessionJNI.VoiceConvertTextParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.VoiceConvertTextParam_chatType_get(swigCPtr, this);
  }

  public String getFid() {
    return sessionJNI.VoiceConvertTextParam_fid_get(swigCPtr, this);
  }

  public String getMd5() {
    return sessionJNI.VoiceConvertTextParam_md5_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.VoiceConvertTextParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long chatId) {
    sessionJNI.VoiceConvertTextParam_chatId_set(swigCPtr, this, chatId);
  }

  public void setChatType(int chatType) {
    sessionJNI.VoiceConvertTextParam_chatType_set(swigCPtr, this, chatType);
  }

  public void setFid(String fid) {
    sessionJNI.VoiceConvertTextParam_fid_set(swigCPtr, this, fid);
  }

  public void setMd5(String md5) {
    sessionJNI.VoiceConvertTextParam_md5_set(swigCPtr, this, md5);
  }

  public void setSBasemsgid(long basemsgid) {
    sessionJNI.VoiceConvertTextParam_sBasemsgid_set(swigCPtr, this, basemsgid);
  }

  public VoiceConvertTextParam() {
    this(sessionJNI.new_VoiceConvertTextParam(), true);
  }

}
