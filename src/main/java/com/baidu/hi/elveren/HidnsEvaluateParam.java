/*
 * Wraps a native request holding one HidnsEndpoint, exposed as a ChannelParam so it can be sent
 * with ElveRenEnv.call_channel.
 */
package com.baidu.hi.elveren;

public class HidnsEvaluateParam extends ChannelParam {
  private transient long swigCPtr;

  public HidnsEvaluateParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.HidnsEvaluateParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HidnsEvaluateParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public HidnsEndpoint getEp() {
    long cPtr = sessionJNI.HidnsEvaluateParam_ep_get(swigCPtr, this);
    // Returns a non-owning HidnsEndpoint, or null when the native pointer is 0.
    return (cPtr == 0) ? null : new HidnsEndpoint(cPtr, false);
  }

  public HidnsEvaluateParam() {
    this(sessionJNI.new_HidnsEvaluateParam(), true);
  }

  public static long getCPtr(HidnsEvaluateParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void setEp(HidnsEndpoint value) {
    // Passes both the endpoint's pointer, which is 0 for null, and the wrapper itself to the
    // native setter.
    sessionJNI.HidnsEvaluateParam_ep_set(swigCPtr, this, HidnsEndpoint.getCPtr(value), value);
  }

}
