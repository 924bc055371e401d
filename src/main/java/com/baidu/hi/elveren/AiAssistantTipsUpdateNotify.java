/*
 * Wraps a native AiAssistantTipsUpdateNotify carrying an isPush flag and an embedded
 * AiAssistantInfo. The superclass holds the upcast pointer, and delete frees this class's native
 * object only if it is owned, then delegates to the superclass.
 */
package com.baidu.hi.elveren;

public class AiAssistantTipsUpdateNotify extends ChannelParam {
  private transient long swigCPtr;

  public AiAssistantTipsUpdateNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.AiAssistantTipsUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AiAssistantTipsUpdateNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AiAssistantTipsUpdateNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public AiAssistantTipsUpdateNotify() {
    this(sessionJNI.new_AiAssistantTipsUpdateNotify(), true);
  }

  public boolean getIsPush() {
    return sessionJNI.AiAssistantTipsUpdateNotify_isPush_get(swigCPtr, this);
  }

  public void setIsPush(boolean value) {
    sessionJNI.AiAssistantTipsUpdateNotify_isPush_set(swigCPtr, this, value);
  }

  /**
   * A 0 pointer yields null. Otherwise the wrapper is built non-owning, so deleting or finalizing
   * it makes no native free.
   */
  public AiAssistantInfo getInfo() {
    long cPtr = sessionJNI.AiAssistantTipsUpdateNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AiAssistantInfo(cPtr, false);
  }

  /**
   * A null value reaches native code as pointer 0 through getCPtr.
   */
  public void setInfo(AiAssistantInfo value) {
    sessionJNI.AiAssistantTipsUpdateNotify_info_set(swigCPtr, this, AiAssistantInfo.getCPtr(value), value);
  }

}
