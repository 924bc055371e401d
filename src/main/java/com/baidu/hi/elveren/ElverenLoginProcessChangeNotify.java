/*
 * Wraps a native login-progress notification, exposing its step, code, param and logid through
 * get/set pairs that each pass the held native pointer and this wrapper to sessionJNI. An instance
 * either wraps an existing native object through the (pointer, ownership) constructor or owns a
 * new one made by the no-argument constructor. delete, called directly or from finalize, frees an
 * owned object once and then runs ChannelParam's own delete.
 */
package com.baidu.hi.elveren;

public class ElverenLoginProcessChangeNotify extends ChannelParam {
  private transient long swigCPtr;

  public ElverenLoginProcessChangeNotify(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer returned by the upcast call, while this class keeps the raw
    // pointer for its own native calls.
    super(sessionJNI.ElverenLoginProcessChangeNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ElverenLoginProcessChangeNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  synchronized public void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ElverenLoginProcessChangeNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setStep(int value) {
    sessionJNI.ElverenLoginProcessChangeNotify_step_set(swigCPtr, this, value);
  }

  public int getStep() {
    return sessionJNI.ElverenLoginProcessChangeNotify_step_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.ElverenLoginProcessChangeNotify_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ElverenLoginProcessChangeNotify_code_get(swigCPtr, this);
  }

  public void setParam(String value) {
    sessionJNI.ElverenLoginProcessChangeNotify_param_set(swigCPtr, this, value);
  }

  public String getParam() {
    return sessionJNI.ElverenLoginProcessChangeNotify_param_get(swigCPtr, this);
  }

  public void setLogid(long value) {
    sessionJNI.ElverenLoginProcessChangeNotify_logid_set(swigCPtr, this, value);
  }

  public long getLogid() {
    return sessionJNI.ElverenLoginProcessChangeNotify_logid_get(swigCPtr, this);
  }

  public ElverenLoginProcessChangeNotify() {
    this(sessionJNI.new_ElverenLoginProcessChangeNotify(), true);
  }

}
