/*
 * Wraps a native parameter object with an int level and String tag and msg, all stored natively
 * and accessed through sessionJNI using swigCPtr. The no-argument constructor gives an owning
 * wrapper whose delete frees the native object once.
 */
package com.baidu.hi.elveren;

public class PrintLogParam extends ChannelParam {
  private transient long swigCPtr;

  public PrintLogParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PrintLogParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PrintLogParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PrintLogParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setLevel(int value) {
    sessionJNI.PrintLogParam_level_set(swigCPtr, this, value);
  }

  public int getLevel() {
    return sessionJNI.PrintLogParam_level_get(swigCPtr, this);
  }

  /**
   * The String is handed to the native setter; getTag reads it back from native memory rather than
   * from a Java field.
   */
  public void setTag(String value) {
    sessionJNI.PrintLogParam_tag_set(swigCPtr, this, value);
  }

  public String getTag() {
    return sessionJNI.PrintLogParam_tag_get(swigCPtr, this);
  }

  public void setMsg(String value) {
    sessionJNI.PrintLogParam_msg_set(swigCPtr, this, value);
  }

  public String getMsg() {
    return sessionJNI.PrintLogParam_msg_get(swigCPtr, this);
  }

  public PrintLogParam() {
    this(sessionJNI.new_PrintLogParam(), true);
  }

}
