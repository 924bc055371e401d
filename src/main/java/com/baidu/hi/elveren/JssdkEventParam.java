/*
 * Wraps a native event-parameter record derived from ChannelParam that holds event and params
 * strings, read and written through native calls. The constructor hands the upcast pointer to
 * ChannelParam and keeps the derived pointer here. delete frees at this level and then calls
 * super.delete.
 */
package com.baidu.hi.elveren;

public class JssdkEventParam extends ChannelParam {
  private transient long swigCPtr;

  public JssdkEventParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.JssdkEventParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the inherited ownership flag first keeps super.delete from freeing the same
        // object again.
        swigCMemOwn = false;
        sessionJNI.delete_JssdkEventParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public JssdkEventParam() {
    this(sessionJNI.new_JssdkEventParam(), true);
  }

  public static long getCPtr(JssdkEventParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getEvent() {
    return sessionJNI.JssdkEventParam_event_get(swigCPtr, this);
  }

  public String getParams() {
    return sessionJNI.JssdkEventParam_params_get(swigCPtr, this);
  }

  public void setEvent(String value) {
    sessionJNI.JssdkEventParam_event_set(swigCPtr, this, value);
  }

  public void setParams(String value) {
    sessionJNI.JssdkEventParam_params_set(swigCPtr, this, value);
  }

}
