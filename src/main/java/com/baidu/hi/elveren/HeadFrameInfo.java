/*
 * Wraps a sessionJNI handle to head frame data: name, image url, image type, image md5 string and
 * a nested HeadMediaInfo. With no base class, it keeps its own ownership flag, and delete frees
 * the object only when that flag is set.
 */
package com.baidu.hi.elveren;

public class HeadFrameInfo {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the object; delete clears it so the free happens once.
   */
  protected transient boolean swigCMemOwn;

  public HeadFrameInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HeadFrameInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HeadFrameInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFrameName(String value) {
    sessionJNI.HeadFrameInfo_frameName_set(swigCPtr, this, value);
  }

  public String getFrameName() {
    return sessionJNI.HeadFrameInfo_frameName_get(swigCPtr, this);
  }

  public void setFrameImgUrl(String value) {
    sessionJNI.HeadFrameInfo_frameImgUrl_set(swigCPtr, this, value);
  }

  public String getFrameImgUrl() {
    return sessionJNI.HeadFrameInfo_frameImgUrl_get(swigCPtr, this);
  }

  public void setFrameImgType(String value) {
    sessionJNI.HeadFrameInfo_frameImgType_set(swigCPtr, this, value);
  }

  public String getFrameImgType() {
    return sessionJNI.HeadFrameInfo_frameImgType_get(swigCPtr, this);
  }

  public void setFrameImgMd5(String value) {
    sessionJNI.HeadFrameInfo_frameImgMd5_set(swigCPtr, this, value);
  }

  public String getFrameImgMd5() {
    return sessionJNI.HeadFrameInfo_frameImgMd5_get(swigCPtr, this);
  }

  public void setMediaInfo(HeadMediaInfo value) {
    // HeadMediaInfo.getCPtr turns a null argument into handle 0 before it reaches sessionJNI.
    sessionJNI.HeadFrameInfo_mediaInfo_set(swigCPtr, this, HeadMediaInfo.getCPtr(value), value);
  }

  public HeadMediaInfo getMediaInfo() {
    long cPtr = sessionJNI.HeadFrameInfo_mediaInfo_get(swigCPtr, this);
    // The returned HeadMediaInfo does not own its memory, so it must not be used after this frame
    // info is deleted.
    return (cPtr == 0) ? null : new HeadMediaInfo(cPtr, false);
  }

  public HeadFrameInfo() {
    this(sessionJNI.new_HeadFrameInfo(), true);
  }

}
