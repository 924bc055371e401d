/*
 * Wraps a notification carrying one int code, extending ChannelParam so it fits wherever a
 * ChannelParam is expected; it keeps its own handle while the superclass receives an upcast handle
 * for the same object.
 */
package com.baidu.hi.elveren;

public class ListChangeFirstPageReadyNotify extends ChannelParam {
  private transient long swigCPtr;

  public ListChangeFirstPageReadyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ListChangeFirstPageReadyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ListChangeFirstPageReadyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases this type's handle first, clearing the inherited ownership flag, and only then runs
   * ChannelParam's own delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ListChangeFirstPageReadyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.ListChangeFirstPageReadyNotify_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ListChangeFirstPageReadyNotify_code_get(swigCPtr, this);
  }

  public ListChangeFirstPageReadyNotify() {
    this(sessionJNI.new_ListChangeFirstPageReadyNotify(), true);
  }

}
