/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds one long timestamp, read
 * and written through sessionJNI. The derived address is kept here, and the upcast one is passed
 * to ChannelParam.
 */
package com.baidu.hi.elveren;

public class PubaccountMsgboxLastreadChangedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountMsgboxLastreadChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountMsgboxLastreadChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountMsgboxLastreadChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * swigCMemOwn, inherited from ChannelParam, is cleared before super.delete() runs, so the base
   * sees the object as no longer owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountMsgboxLastreadChangedNotify(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setTimestamp(long value) {
    sessionJNI.PubaccountMsgboxLastreadChangedNotify_timestamp_set(swigCPtr, this, value);
  }
  
  public long getTimestamp() {
    return sessionJNI.PubaccountMsgboxLastreadChangedNotify_timestamp_get(swigCPtr, this);
  }
  
  /**
   * Allocates a new native object and takes ownership of it.
   */
  public PubaccountMsgboxLastreadChangedNotify() {
    this(sessionJNI.new_PubaccountMsgboxLastreadChangedNotify(), true);
  }
  
}
