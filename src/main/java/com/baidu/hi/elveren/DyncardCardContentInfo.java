/*
 * Wraps a native card-content record with five string fields (card id, content, draft content,
 * personal content, scene id), each read and written through a matching sessionJNI call keyed by
 * the native address. A record obtained from DyncardGetCardContentInfoReply.getInfo() is wrapped
 * without ownership, while one built with the no-argument constructor owns its native object.
 * Release goes through delete(), which finalize() also invokes.
 */
package com.baidu.hi.elveren;

public class DyncardCardContentInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DyncardCardContentInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardCardContentInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that two threads, such as a caller and the finalizer, cannot both pass the
   * ownership check and free the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardCardContentInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getCardId() {
    return sessionJNI.DyncardCardContentInfo_cardId_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.DyncardCardContentInfo_content_get(swigCPtr, this);
  }

  public String getDraftContent() {
    return sessionJNI.DyncardCardContentInfo_draftContent_get(swigCPtr, this);
  }

  public String getPersonalContent() {
    return sessionJNI.DyncardCardContentInfo_personalContent_get(swigCPtr, this);
  }

  public String getSceneId() {
    return sessionJNI.DyncardCardContentInfo_sceneId_get(swigCPtr, this);
  }

  public void setCardId(String cardId) {
    sessionJNI.DyncardCardContentInfo_cardId_set(swigCPtr, this, cardId);
  }

  public void setContent(String content) {
    sessionJNI.DyncardCardContentInfo_content_set(swigCPtr, this, content);
  }

  public void setDraftContent(String draftContent) {
    sessionJNI.DyncardCardContentInfo_draftContent_set(swigCPtr, this, draftContent);
  }

  public void setPersonalContent(String personalContent) {
    sessionJNI.DyncardCardContentInfo_personalContent_set(swigCPtr, this, personalContent);
  }

  public void setSceneId(String sceneId) {
    sessionJNI.DyncardCardContentInfo_sceneId_set(swigCPtr, this, sceneId);
  }

  public DyncardCardContentInfo() {
    this(sessionJNI.new_DyncardCardContentInfo(), true);
  }

}
