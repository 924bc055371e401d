/*
 * Wraps a native notification carrying an integer reason, an environment string and an XML string;
 * each call passes Java strings to or from the native fields through sessionJNI, and no value is
 * kept on the Java side.
 */
package com.baidu.hi.elveren;

public class DynamicConfigUpdateNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public DynamicConfigUpdateNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DynamicConfigUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(DynamicConfigUpdateNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Runs from finalize as well as by hand; being synchronized, two threads cannot both see
   * ownership set and free the same native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DynamicConfigUpdateNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setWhy(int value) {
    sessionJNI.DynamicConfigUpdateNotify_why_set(swigCPtr, this, value);
  }
  
  public int getWhy() {
    return sessionJNI.DynamicConfigUpdateNotify_why_get(swigCPtr, this);
  }
  
  public void setEnv(String value) {
    sessionJNI.DynamicConfigUpdateNotify_env_set(swigCPtr, this, value);
  }
  
  public String getEnv() {
    return sessionJNI.DynamicConfigUpdateNotify_env_get(swigCPtr, this);
  }
  
  public void setXml(String value) {
    sessionJNI.DynamicConfigUpdateNotify_xml_set(swigCPtr, this, value);
  }
  
  public String getXml() {
    return sessionJNI.DynamicConfigUpdateNotify_xml_get(swigCPtr, this);
  }
  
  /**
   * Allocates a fresh native object and takes ownership, so delete or finalize frees it.
   */
  public DynamicConfigUpdateNotify() {
    this(sessionJNI.new_DynamicConfigUpdateNotify(), true);
  }
  
}
