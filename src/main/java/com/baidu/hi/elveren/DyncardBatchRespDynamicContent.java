/*
 * Wraps a native dynamic-content record from a batch response, exposing agent id, content, content
 * id, two message ids and version through getters and setters that each forward to a sessionJNI
 * native call with the stored address. The native object is either created by the no-argument
 * constructor, which owns it, or handed in with an explicit ownership flag. delete() frees an
 * owned object at most once and zeroes the address, and finalize() calls it as a fallback.
 */
package com.baidu.hi.elveren;

public class DyncardBatchRespDynamicContent {
  /**
   * Native address of the wrapped object, set to 0 by delete().
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; it is cleared before the free so a
   * repeated delete() cannot free it twice.
   */
  protected transient boolean swigCMemOwn;

  public DyncardBatchRespDynamicContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchRespDynamicContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchRespDynamicContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public long getAgentId() {
    return sessionJNI.DyncardBatchRespDynamicContent_agentId_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.DyncardBatchRespDynamicContent_content_get(swigCPtr, this);
  }

  public String getContentId() {
    return sessionJNI.DyncardBatchRespDynamicContent_contentId_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.DyncardBatchRespDynamicContent_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsgid2() {
    return sessionJNI.DyncardBatchRespDynamicContent_sMsgid2_get(swigCPtr, this);
  }

  public long getVersion() {
    return sessionJNI.DyncardBatchRespDynamicContent_version_get(swigCPtr, this);
  }

  public void setAgentId(long agentId) {
    sessionJNI.DyncardBatchRespDynamicContent_agentId_set(swigCPtr, this, agentId);
  }

  public void setContent(String content) {
    sessionJNI.DyncardBatchRespDynamicContent_content_set(swigCPtr, this, content);
  }

  public void setContentId(String contentId) {
    sessionJNI.DyncardBatchRespDynamicContent_contentId_set(swigCPtr, this, contentId);
  }

  public void setSBasemsgid(long sBasemsgid) {
    sessionJNI.DyncardBatchRespDynamicContent_sBasemsgid_set(swigCPtr, this, sBasemsgid);
  }

  public void setSMsgid2(long sMsgid2) {
    sessionJNI.DyncardBatchRespDynamicContent_sMsgid2_set(swigCPtr, this, sMsgid2);
  }

  public void setVersion(long version) {
    sessionJNI.DyncardBatchRespDynamicContent_version_set(swigCPtr, this, version);
  }

  public DyncardBatchRespDynamicContent() {
    this(sessionJNI.new_DyncardBatchRespDynamicContent(), true);
  }

}
