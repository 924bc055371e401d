/*
 * Wraps a native endpoint record with four string fields, addr, biz, id and port, each read and
 * written through sessionJNI. It does not extend ChannelParam and appears inside
 * HidnsEvaluateParam and HidnsEvaluateReply.
 */
package com.baidu.hi.elveren;

public class HidnsEndpoint {
  /**
   * Only an owning wrapper frees the native record. Instances returned by getEp are built with
   * false, so deleting them frees nothing.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public HidnsEndpoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HidnsEndpoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public HidnsEndpoint() {
    this(sessionJNI.new_HidnsEndpoint(), true);
  }

  public static long getCPtr(HidnsEndpoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getAddr() {
    return sessionJNI.HidnsEndpoint_addr_get(swigCPtr, this);
  }

  public String getBiz() {
    return sessionJNI.HidnsEndpoint_biz_get(swigCPtr, this);
  }

  public String getId() {
    return sessionJNI.HidnsEndpoint_id_get(swigCPtr, this);
  }

  /**
   * The port is carried as a string, not a number.
   */
  public String getPort() {
    return sessionJNI.HidnsEndpoint_port_get(swigCPtr, this);
  }

  public void setAddr(String value) {
    sessionJNI.HidnsEndpoint_addr_set(swigCPtr, this, value);
  }

  public void setBiz(String value) {
    sessionJNI.HidnsEndpoint_biz_set(swigCPtr, this, value);
  }

  public void setId(String value) {
    sessionJNI.HidnsEndpoint_id_set(swigCPtr, this, value);
  }

  public void setPort(String value) {
    sessionJNI.HidnsEndpoint_port_set(swigCPtr, this, value);
  }

}
