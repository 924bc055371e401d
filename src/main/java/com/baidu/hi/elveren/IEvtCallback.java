/*
 * Java-side event callback for a session. Constructing it with no arguments allocates a native
 * object and connects it as a director, so native events can reach Java overrides of notify,
 * onApnInfo, onDnsLookup, onError and onRiskInfoRequired. It is registered through
 * IElveRenSession.set_notify_callback, and the ownership methods decide whether delete frees the
 * native object.
 */
package com.baidu.hi.elveren;

public class IEvtCallback extends IElveRenCallback {
  private transient long swigCPtr;

  public IEvtCallback(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.IEvtCallback_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_IEvtCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    // Clearing ownership first makes delete only zero the pointers, leaving the native object
    // alive.
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Tells the native side about the change as well as flipping the Java flag, so a later delete
    // no longer frees the object.
    sessionJNI.IEvtCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    sessionJNI.IEvtCallback_change_ownership(this, swigCPtr, true);
  }

  public IEvtCallback() {
    this(sessionJNI.new_IEvtCallback(), true);
    sessionJNI.IEvtCallback_director_connect(this, swigCPtr, true, true);
  }

  public static long getCPtr(IEvtCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void notify(byte[] msg, int msg_len, long logid) {
    sessionJNI.IEvtCallback_notify(swigCPtr, this, msg, msg_len, logid);
  }

  public String onApnInfo() {
    return sessionJNI.IEvtCallback_onApnInfo(swigCPtr, this);
  }

  public void onDnsLookup(byte[] host_names, int names_len, int serial) {
    sessionJNI.IEvtCallback_onDnsLookup(swigCPtr, this, host_names, names_len, serial);
  }

  public void onError(long msg_id, int error_code, byte[] data, int size) {
    sessionJNI.IEvtCallback_onError(swigCPtr, this, msg_id, error_code, data, size);
  }

  public void onRiskInfoRequired(risk_params params) {
    sessionJNI.IEvtCallback_onRiskInfoRequired(swigCPtr, this, risk_params.getCPtr(params), params);
  }

}
