/*
 * Wraps a native record with title, content and path strings plus separate English title and
 * content, holding its own address and ownership flag rather than extending ChannelParam.
 * Accessors pass the address and this object to sessionJNI, and delete() frees the record only
 * when owned, then zeroes the address.
 */
package com.baidu.hi.elveren;

public class CorpOkrInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public CorpOkrInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpOkrInfo obj) {
    // A null wrapper maps to address 0 rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpOkrInfo(swigCPtr);
      }
      // After this, accessors pass 0 as the address to sessionJNI.
      swigCPtr = 0;
    }
  }

  public void setTitle(String value) {
    sessionJNI.CorpOkrInfo_title_set(swigCPtr, this, value);
  }

  public String getTitle() {
    return sessionJNI.CorpOkrInfo_title_get(swigCPtr, this);
  }

  public void setContent(String value) {
    sessionJNI.CorpOkrInfo_content_set(swigCPtr, this, value);
  }

  public String getContent() {
    return sessionJNI.CorpOkrInfo_content_get(swigCPtr, this);
  }

  public void setPath(String value) {
    sessionJNI.CorpOkrInfo_path_set(swigCPtr, this, value);
  }

  public String getPath() {
    return sessionJNI.CorpOkrInfo_path_get(swigCPtr, this);
  }

  public void setTitleEn(String value) {
    sessionJNI.CorpOkrInfo_titleEn_set(swigCPtr, this, value);
  }

  public String getTitleEn() {
    return sessionJNI.CorpOkrInfo_titleEn_get(swigCPtr, this);
  }

  public void setContentEn(String value) {
    sessionJNI.CorpOkrInfo_contentEn_set(swigCPtr, this, value);
  }

  public String getContentEn() {
    return sessionJNI.CorpOkrInfo_contentEn_get(swigCPtr, this);
  }

  public CorpOkrInfo() {
    // The native record is allocated here and owned by this wrapper.
    this(sessionJNI.new_CorpOkrInfo(), true);
  }

}
