/*
 * Wraps a native reply record with an int code and a String result, both accessed through
 * sessionJNI using this class's address. Construction, ownership and delete() follow the same
 * pattern as the other ChannelParam subclasses here.
 */
package com.baidu.hi.elveren;

public class VoiceConvertTextReply extends ChannelParam {
  private transient long swigCPtr;

  public VoiceConvertTextReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.VoiceConvertTextReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VoiceConvertTextReply obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    // Finalization calls delete(), so the native record is freed even without an explicit call, as
    // long as this wrapper owns it.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_VoiceConvertTextReply(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public int getCode() {
    return sessionJNI.VoiceConvertTextReply_code_get(swigCPtr, this);
  }

  public String getResult() {
    return sessionJNI.VoiceConvertTextReply_result_get(swigCPtr, this);
  }

  public void setCode(int code) {
    sessionJNI.VoiceConvertTextReply_code_set(swigCPtr, this, code);
  }

  public void setResult(String result) {
    sessionJNI.VoiceConvertTextReply_result_set(swigCPtr, this, result);
  }

  public VoiceConvertTextReply() {
    this(sessionJNI.new_VoiceConvertTextReply(), true);
  }

}
