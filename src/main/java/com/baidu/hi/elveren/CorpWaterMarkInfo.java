package com.baidu.hi.elveren;

public class CorpWaterMarkInfo {
  private transient long swigCPtr;
  /**
   * Cleared by delete before the native free, so the record is released at most once even if
   * finalize runs later.
   */
  protected transient boolean swigCMemOwn;

  public CorpWaterMarkInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpWaterMarkInfo obj) {
    // Null maps to address 0 so callers can pass an absent wrapper to native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero address means nothing is attached, so delete on an already deleted or zero-built
    // wrapper does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpWaterMarkInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getAngle() {
    return sessionJNI.CorpWaterMarkInfo_angle_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.CorpWaterMarkInfo_content_get(swigCPtr, this);
  }

  public String getFontColor() {
    return sessionJNI.CorpWaterMarkInfo_fontColor_get(swigCPtr, this);
  }

  public String getFontMode() {
    return sessionJNI.CorpWaterMarkInfo_fontMode_get(swigCPtr, this);
  }

  public int getFontSize() {
    return sessionJNI.CorpWaterMarkInfo_fontSize_get(swigCPtr, this);
  }

  public int getFontSpace() {
    return sessionJNI.CorpWaterMarkInfo_fontSpace_get(swigCPtr, this);
  }

  public String getFontType() {
    return sessionJNI.CorpWaterMarkInfo_fontType_get(swigCPtr, this);
  }

  public int getTransparent() {
    return sessionJNI.CorpWaterMarkInfo_transparent_get(swigCPtr, this);
  }

  public void setAngle(int value) {
    sessionJNI.CorpWaterMarkInfo_angle_set(swigCPtr, this, value);
  }

  public void setContent(String value) {
    sessionJNI.CorpWaterMarkInfo_content_set(swigCPtr, this, value);
  }

  public void setFontColor(String value) {
    sessionJNI.CorpWaterMarkInfo_fontColor_set(swigCPtr, this, value);
  }

  public void setFontMode(String value) {
    sessionJNI.CorpWaterMarkInfo_fontMode_set(swigCPtr, this, value);
  }

  public void setFontSize(int value) {
    sessionJNI.CorpWaterMarkInfo_fontSize_set(swigCPtr, this, value);
  }

  public void setFontSpace(int value) {
    sessionJNI.CorpWaterMarkInfo_fontSpace_set(swigCPtr, this, value);
  }

  public void setFontType(String value) {
    sessionJNI.CorpWaterMarkInfo_fontType_set(swigCPtr, this, value);
  }

  public void setTransparent(int value) {
    sessionJNI.CorpWaterMarkInfo_transparent_set(swigCPtr, this, value);
  }

  public CorpWaterMarkInfo() {
    // Takes ownership of the freshly allocated record.
    this(sessionJNI.new_CorpWaterMarkInfo(), true);
  }

}
