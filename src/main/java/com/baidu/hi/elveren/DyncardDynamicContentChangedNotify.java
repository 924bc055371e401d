/*
 * Wraps a native dynamic-content change notification, a ChannelParam subtype carrying agent id,
 * content, content id and version that are read and written through sessionJNI. The wrapper keeps
 * two views of one native object: the subclass address here and an upcast base address passed to
 * ChannelParam. delete(), which finalize() also calls, tears down the subclass level first and
 * then the base.
 */
package com.baidu.hi.elveren;

public class DyncardDynamicContentChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public DyncardDynamicContentChangedNotify(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address converted by the upcast call together with the same
    // ownership flag, so both levels refer to the same native object.
    super(sessionJNI.DyncardDynamicContentChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardDynamicContentChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardDynamicContentChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getAgentId() {
    return sessionJNI.DyncardDynamicContentChangedNotify_agentId_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.DyncardDynamicContentChangedNotify_content_get(swigCPtr, this);
  }

  public String getContentId() {
    return sessionJNI.DyncardDynamicContentChangedNotify_contentId_get(swigCPtr, this);
  }

  public long getVersion() {
    return sessionJNI.DyncardDynamicContentChangedNotify_version_get(swigCPtr, this);
  }

  public void setAgentId(long agentId) {
    sessionJNI.DyncardDynamicContentChangedNotify_agentId_set(swigCPtr, this, agentId);
  }

  public void setContent(String content) {
    sessionJNI.DyncardDynamicContentChangedNotify_content_set(swigCPtr, this, content);
  }

  public void setContentId(String contentId) {
    sessionJNI.DyncardDynamicContentChangedNotify_contentId_set(swigCPtr, this, contentId);
  }

  public void setVersion(long version) {
    sessionJNI.DyncardDynamicContentChangedNotify_version_set(swigCPtr, this, version);
  }

  public DyncardDynamicContentChangedNotify() {
    this(sessionJNI.new_DyncardDynamicContentChangedNotify(), true);
  }

}
