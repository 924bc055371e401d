/*
 * Wraps a native dynamic-content record (agent id, content, content id, an int type and version),
 * exposing each field through sessionJNI get and set calls on the stored address.
 * DyncardGetDynamicContentInfoReply.getInfo() returns instances of this class that do not own
 * their native object, whereas the no-argument constructor creates one that does. delete() frees
 * only owned memory and zeroes the address, and finalize() calls it.
 */
package com.baidu.hi.elveren;

public class DyncardDynamicContentInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address; pass cMemoryOwn as true only when this wrapper should be
   * the one to free it.
   */
  public DyncardDynamicContentInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardDynamicContentInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardDynamicContentInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public long getAgentId() {
    return sessionJNI.DyncardDynamicContentInfo_agentId_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.DyncardDynamicContentInfo_content_get(swigCPtr, this);
  }

  public String getContentId() {
    return sessionJNI.DyncardDynamicContentInfo_contentId_get(swigCPtr, this);
  }

  public int getType() {
    return sessionJNI.DyncardDynamicContentInfo_type_get(swigCPtr, this);
  }

  public long getVersion() {
    return sessionJNI.DyncardDynamicContentInfo_version_get(swigCPtr, this);
  }

  public void setAgentId(long agentId) {
    sessionJNI.DyncardDynamicContentInfo_agentId_set(swigCPtr, this, agentId);
  }

  public void setContent(String content) {
    sessionJNI.DyncardDynamicContentInfo_content_set(swigCPtr, this, content);
  }

  public void setContentId(String contentId) {
    sessionJNI.DyncardDynamicContentInfo_contentId_set(swigCPtr, this, contentId);
  }

  public void setType(int type) {
    sessionJNI.DyncardDynamicContentInfo_type_set(swigCPtr, this, type);
  }

  public void setVersion(long version) {
    sessionJNI.DyncardDynamicContentInfo_version_set(swigCPtr, this, version);
  }

  public DyncardDynamicContentInfo() {
    this(sessionJNI.new_DyncardDynamicContentInfo(), true);
  }

}
