/*
 * Wraps a native session reached through its pointer, and every method forwards to sessionJNI with
 * that pointer and this wrapper. Callers log in with a LoginInfo_T and an ILoginCallback, post
 * single or batch messages, and report network changes. They can also encrypt, decrypt and sign
 * byte buffers, and register state and notification callbacks. Sessions from
 * ElveRenEnv.createSession are non-owning wrappers, so delete frees nothing for them, and they are
 * handed back through ElveRenEnv.destroySession.
 */
package com.baidu.hi.elveren;

public class IElveRenSession {
  /**
   * Set to false for wrappers from createSession. delete frees the native object only while this
   * is true.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public IElveRenSession(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_IElveRenSession(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The caller supplies msg_len alongside the array. The overload without msg_id further down
   * calls a different native entry point.
   */
  public boolean postBatchMessage(byte[] msg, int msg_len, long msg_id) {
    return sessionJNI.IElveRenSession_postBatchMessage__SWIG_0(swigCPtr, this, msg, msg_len, msg_id);
  }

  public boolean postMessage(DirectMessage_T msg, long msg_id) {
    return sessionJNI.IElveRenSession_postMessage__SWIG_0(swigCPtr, this, DirectMessage_T.getCPtr(msg), msg, msg_id);
  }

  /**
   * dest is converted with swigValue, so a null dest throws NullPointerException before any native
   * call.
   */
  public boolean postMessageWithType(DirectMessage_T msg, MessageDestinationType dest, long msg_id) {
    return sessionJNI.IElveRenSession_postMessageWithType__SWIG_0(swigCPtr, this, DirectMessage_T.getCPtr(msg), msg, dest.swigValue(), msg_id);
  }

  public boolean postBatchMessage(byte[] msg, int msg_len) {
    return sessionJNI.IElveRenSession_postBatchMessage__SWIG_1(swigCPtr, this, msg, msg_len);
  }

  public boolean postMessage(DirectMessage_T msg) {
    return sessionJNI.IElveRenSession_postMessage__SWIG_1(swigCPtr, this, DirectMessage_T.getCPtr(msg), msg);
  }

  public boolean postMessageWithType(DirectMessage_T msg, MessageDestinationType dest) {
    return sessionJNI.IElveRenSession_postMessageWithType__SWIG_1(swigCPtr, this, DirectMessage_T.getCPtr(msg), msg, dest.swigValue());
  }

  public static long getCPtr(IElveRenSession obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean cancelLogin() {
    return sessionJNI.IElveRenSession_cancelLogin(swigCPtr, this);
  }

  public long clearIpCache() {
    return sessionJNI.IElveRenSession_clearIpCache(swigCPtr, this);
  }

  /**
   * Writes into the caller's out_buffer, whose length is passed as buffer_len. The int result
   * comes straight from the native call.
   */
  public int decryptData(byte[] data, int data_len, MessageDestinationType dest, byte[] out_buffer, int buffer_len) {
    return sessionJNI.IElveRenSession_decryptData(swigCPtr, this, data, data_len, dest.swigValue(), out_buffer, buffer_len);
  }

  /**
   * Takes the same arguments as decryptData, and a null dest throws before the native call.
   */
  public int encryptData(byte[] data, int data_len, MessageDestinationType dest, byte[] out_buffer, int buffer_len) {
    return sessionJNI.IElveRenSession_encryptData(swigCPtr, this, data, data_len, dest.swigValue(), out_buffer, buffer_len);
  }

  public void finalize() {
    delete();
  }

  public int genHiCode(int version, String name, String pass, int retry) {
    return sessionJNI.IElveRenSession_genHiCode(swigCPtr, this, version, name, pass, retry);
  }

  /**
   * Each of the four byte arrays is passed with its own explicit length, in the same order.
   */
  public int genHiSign(byte[] ui, int ui_len, byte[] sk, int sk_len, byte[] si, int si_len, byte[] signature, int signature_len) {
    return sessionJNI.IElveRenSession_genHiSign(swigCPtr, this, ui, ui_len, sk, sk_len, si, si_len, signature, signature_len);
  }

  public String get_LastSuccessConnectInfo() {
    return sessionJNI.IElveRenSession_get_LastSuccessConnectInfo(swigCPtr, this);
  }

  public String get_connection_stat() {
    return sessionJNI.IElveRenSession_get_connection_stat(swigCPtr, this);
  }

  public boolean goOffline() {
    return sessionJNI.IElveRenSession_goOffline(swigCPtr, this);
  }

  public boolean login(LoginInfo_T login_info, ILoginCallback callback) {
    // Both the raw pointers of login_info and callback, which are 0 when null, and the Java
    // objects themselves go to the native call.
    return sessionJNI.IElveRenSession_login(swigCPtr, this, LoginInfo_T.getCPtr(login_info), login_info, ILoginCallback.getCPtr(callback), callback);
  }

  public boolean logout() {
    return sessionJNI.IElveRenSession_logout(swigCPtr, this);
  }

  public void networkChanged(NetworkChange_T nc) {
    // The enum's swigValue integer is what reaches native code, and a null nc throws
    // NullPointerException.
    sessionJNI.IElveRenSession_networkChanged(swigCPtr, this, nc.swigValue());
  }

  public long next_logid() {
    return sessionJNI.IElveRenSession_next_logid(swigCPtr, this);
  }

  public long relocate_ip(String host) {
    return sessionJNI.IElveRenSession_relocate_ip(swigCPtr, this, host);
  }

  public void sendKeepAlive() {
    sessionJNI.IElveRenSession_sendKeepAlive(swigCPtr, this);
  }

  public long seq() {
    return sessionJNI.IElveRenSession_seq(swigCPtr, this);
  }

  public void set_notify_callback(IEvtCallback callback) {
    // Registers the callback by pointer. A callback built with the no-argument IEvtCallback
    // constructor is director-connected, so native notifications can reach its Java overrides.
    sessionJNI.IElveRenSession_set_notify_callback(swigCPtr, this, IEvtCallback.getCPtr(callback), callback);
  }

  public boolean set_quick_login_ext_cmd(String cmd) {
    return sessionJNI.IElveRenSession_set_quick_login_ext_cmd(swigCPtr, this, cmd);
  }

  public void set_state_callback(ILoginCallback callback) {
    sessionJNI.IElveRenSession_set_state_callback(swigCPtr, this, ILoginCallback.getCPtr(callback), callback);
  }

}
