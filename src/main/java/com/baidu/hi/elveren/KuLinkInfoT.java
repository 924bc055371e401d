/*
 * Wraps a native link-item record with agent id, code, icon, title, type and URL fields. Each
 * field maps to a getter and setter that call into sessionJNI with swigCPtr, so values live only
 * in native memory. delete frees the record only when the ownership flag is set; the no-argument
 * constructor sets it, and wrappers built from an existing pointer follow the flag passed in.
 */
package com.baidu.hi.elveren;

public class KuLinkInfoT {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public KuLinkInfoT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized so two threads, or an explicit call and the finalizer, cannot both see a nonzero
   * pointer and free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_KuLinkInfoT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KuLinkInfoT() {
    this(sessionJNI.new_KuLinkInfoT(), true);
  }

  public static long getCPtr(KuLinkInfoT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getAgentid() {
    return sessionJNI.KuLinkInfoT_agentid_get(swigCPtr, this);
  }

  public int getCode() {
    return sessionJNI.KuLinkInfoT_code_get(swigCPtr, this);
  }

  public String getIcon() {
    return sessionJNI.KuLinkInfoT_icon_get(swigCPtr, this);
  }

  public String getTitle() {
    return sessionJNI.KuLinkInfoT_title_get(swigCPtr, this);
  }

  public String getType() {
    return sessionJNI.KuLinkInfoT_type_get(swigCPtr, this);
  }

  public String getUrl() {
    return sessionJNI.KuLinkInfoT_url_get(swigCPtr, this);
  }

  public void setAgentid(String value) {
    sessionJNI.KuLinkInfoT_agentid_set(swigCPtr, this, value);
  }

  public void setCode(int value) {
    sessionJNI.KuLinkInfoT_code_set(swigCPtr, this, value);
  }

  public void setIcon(String value) {
    sessionJNI.KuLinkInfoT_icon_set(swigCPtr, this, value);
  }

  public void setTitle(String value) {
    sessionJNI.KuLinkInfoT_title_set(swigCPtr, this, value);
  }

  public void setType(String value) {
    sessionJNI.KuLinkInfoT_type_set(swigCPtr, this, value);
  }

  public void setUrl(String value) {
    sessionJNI.KuLinkInfoT_url_set(swigCPtr, this, value);
  }

}
