/*
 * Holds one native dynamic-content request entry, with a numeric agentId, a contentId string and a
 * numeric version, behind a long handle. Each accessor passes the handle and this object to
 * sessionJNI, and delete frees the record only when owned.
 */
package com.baidu.hi.elveren;

public class DyncardBatchReqDynamicContentItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn is false when wrapping memory held by another object and true when this wrapper
   * must free it on delete.
   */
  public DyncardBatchReqDynamicContentItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchReqDynamicContentItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the free and the handle zeroed after, so repeated calls, including
   * from finalize, are harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchReqDynamicContentItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setAgentId(long value) {
    sessionJNI.DyncardBatchReqDynamicContentItem_agentId_set(swigCPtr, this, value);
  }

  public long getAgentId() {
    return sessionJNI.DyncardBatchReqDynamicContentItem_agentId_get(swigCPtr, this);
  }

  public void setContentId(String value) {
    sessionJNI.DyncardBatchReqDynamicContentItem_contentId_set(swigCPtr, this, value);
  }

  public String getContentId() {
    return sessionJNI.DyncardBatchReqDynamicContentItem_contentId_get(swigCPtr, this);
  }

  public void setVersion(long value) {
    // The version is passed to sessionJNI unchanged, with no range check on the Java side.
    sessionJNI.DyncardBatchReqDynamicContentItem_version_set(swigCPtr, this, value);
  }

  public long getVersion() {
    return sessionJNI.DyncardBatchReqDynamicContentItem_version_get(swigCPtr, this);
  }

  public DyncardBatchReqDynamicContentItem() {
    // Allocates a new native entry and owns it.
    this(sessionJNI.new_DyncardBatchReqDynamicContentItem(), true);
  }

}
