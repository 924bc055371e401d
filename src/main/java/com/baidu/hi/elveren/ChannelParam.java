/*
 * Wraps a native parameter record whose single method_id field is read and written through
 * sessionJNI with no Java copy kept. It is passed to ChannelHandler.on_channel_event. When owned,
 * delete (also called from finalize) frees the record once and then clears the address.
 */
package com.baidu.hi.elveren;

public class ChannelParam {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ChannelParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChannelParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChannelParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMethod_id(int value) {
    sessionJNI.ChannelParam_method_id_set(swigCPtr, this, value);
  }

  public int getMethod_id() {
    return sessionJNI.ChannelParam_method_id_get(swigCPtr, this);
  }

  public ChannelParam() {
    this(sessionJNI.new_ChannelParam(), true);
  }

}
