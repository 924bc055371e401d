/*
 * Wraps a native head-pendant record: a nested media info plus name, image type and image MD5
 * strings. It has no base class, so it tracks ownership itself in swigCMemOwn, and its delete ends
 * without a super call.
 */
package com.baidu.hi.elveren;

public class HeadPendantInfo {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object; it is cleared before the free so a
   * second delete cannot free twice.
   */
  protected transient boolean swigCMemOwn;

  public HeadPendantInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HeadPendantInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HeadPendantInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public void setMediaInfo(HeadMediaInfo value) {
    // Passes both value's raw pointer (zero when value is null) and the Java object itself to the
    // native setter.
    sessionJNI.HeadPendantInfo_mediaInfo_set(swigCPtr, this, HeadMediaInfo.getCPtr(value), value);
  }

  public HeadMediaInfo getMediaInfo() {
    final long cPtr = sessionJNI.HeadPendantInfo_mediaInfo_get(swigCPtr, this);
    // The returned wrapper is built with ownership false, so deleting or finalizing it never frees
    // the native data. A zero pointer maps to null.
    return (cPtr == 0) ? null : new HeadMediaInfo(cPtr, false);
  }

  public void setPendantName(String value) {
    sessionJNI.HeadPendantInfo_pendantName_set(swigCPtr, this, value);
  }

  public String getPendantName() {
    return sessionJNI.HeadPendantInfo_pendantName_get(swigCPtr, this);
  }

  public void setPendantImgType(String value) {
    sessionJNI.HeadPendantInfo_pendantImgType_set(swigCPtr, this, value);
  }

  public String getPendantImgType() {
    return sessionJNI.HeadPendantInfo_pendantImgType_get(swigCPtr, this);
  }

  public void setPendantImgMd5(String value) {
    sessionJNI.HeadPendantInfo_pendantImgMd5_set(swigCPtr, this, value);
  }

  public String getPendantImgMd5() {
    return sessionJNI.HeadPendantInfo_pendantImgMd5_get(swigCPtr, this);
  }

  public HeadPendantInfo() {
    this(sessionJNI.new_HeadPendantInfo(), true);
  }

}
