/*
 * Wraps a native notification record, a ChannelParam subtype, that carries event and params
 * strings. Two pointers are kept: the parent's, obtained by upcasting in the constructor, and the
 * derived one in swigCPtr. delete releases the derived object first and then the parent's view.
 */
package com.baidu.hi.elveren;

public class JssdkInvokeNotify extends ChannelParam {
  private transient long swigCPtr;

  public JssdkInvokeNotify(long cPtr, boolean cMemoryOwn) {
    // The parent needs the address as its own native type, which is why the upcast result, not
    // cPtr, goes to super.
    super(sessionJNI.JssdkInvokeNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_JssdkInvokeNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public JssdkInvokeNotify() {
    this(sessionJNI.new_JssdkInvokeNotify(), true);
  }

  public static long getCPtr(JssdkInvokeNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getEvent() {
    return sessionJNI.JssdkInvokeNotify_event_get(swigCPtr, this);
  }

  public String getParams() {
    return sessionJNI.JssdkInvokeNotify_params_get(swigCPtr, this);
  }

  public void setEvent(String value) {
    sessionJNI.JssdkInvokeNotify_event_set(swigCPtr, this, value);
  }

  public void setParams(String value) {
    sessionJNI.JssdkInvokeNotify_params_set(swigCPtr, this, value);
  }

}
