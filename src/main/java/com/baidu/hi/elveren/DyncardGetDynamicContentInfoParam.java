/*
 * Wraps a native request parameter for fetching dynamic content, a ChannelParam subtype holding an
 * agent id and a content id that are set and read through sessionJNI. Its constructors pass an
 * upcast address and the same ownership flag to ChannelParam, and delete() releases the subclass
 * level before calling the base delete().
 */
package com.baidu.hi.elveren;

public class DyncardGetDynamicContentInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public DyncardGetDynamicContentInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DyncardGetDynamicContentInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null argument instead of throwing.
   */
  public static long getCPtr(DyncardGetDynamicContentInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardGetDynamicContentInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getAgentId() {
    return sessionJNI.DyncardGetDynamicContentInfoParam_agentId_get(swigCPtr, this);
  }

  public String getContentId() {
    return sessionJNI.DyncardGetDynamicContentInfoParam_contentId_get(swigCPtr, this);
  }

  public void setAgentId(long agentId) {
    sessionJNI.DyncardGetDynamicContentInfoParam_agentId_set(swigCPtr, this, agentId);
  }

  public void setContentId(String contentId) {
    sessionJNI.DyncardGetDynamicContentInfoParam_contentId_set(swigCPtr, this, contentId);
  }

  public DyncardGetDynamicContentInfoParam() {
    this(sessionJNI.new_DyncardGetDynamicContentInfoParam(), true);
  }

}
