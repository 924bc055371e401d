/*
 * Wraps a native session object whose address is held as a long; every public method hands that
 * address and this object to a static method on sessionJNI and returns its result unchanged. The
 * constructor keeps the raw address for its own calls and gives the superclass an upcast address.
 * The ownership flag decides whether delete frees the native object. delete runs once per object
 * in effect, then calls the superclass delete, and finalize routes through it.
 */
package com.baidu.hi.elveren;

public class ElveRenSession extends IElveRenSession {
  /**
   * Address of the native object, set in the constructor and reset to 0 by delete; getCPtr and
   * every forwarding call read it.
   */
  private long swigCPtr;

  protected ElveRenSession(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the upcast form of cPtr, while this class keeps cPtr itself, so each
    // level holds the address its own native calls expect.
    super(sessionJNI.ElveRenSession_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ElveRenSession obj) {
    // A null session yields address 0 instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection release the native object through delete when the caller never called
   * it.
   */
  public void finalize() {
	delete();
  }

  /**
   * Synchronized, and the flag is cleared before the native delete, so a second call, from
   * finalize or elsewhere, finds the address already 0 and frees nothing. A non-owning wrapper
   * only drops its address; super.delete runs every time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ElveRenSession(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ElveRenSession() {
    // Creates a fresh native object and passes true, so this wrapper owns it and delete frees it.
    this(sessionJNI.new_ElveRenSession(), true);
  }

  public boolean initSession() {
    return sessionJNI.ElveRenSession_initSession(swigCPtr, this);
  }

  public boolean deinitSession() {
    return sessionJNI.ElveRenSession_deinitSession(swigCPtr, this);
  }

  public void set_state_callback(ILoginCallback cb) {
    // Both the callback's native address and the Java object itself are passed along.
    sessionJNI.ElveRenSession_set_state_callback(swigCPtr, this, ILoginCallback.getCPtr(cb), cb);
  }

  public void set_notify_callback(IEvtCallback cb) {
    sessionJNI.ElveRenSession_set_notify_callback(swigCPtr, this, IEvtCallback.getCPtr(cb), cb);
  }

  public long seq() {
    return sessionJNI.ElveRenSession_seq(swigCPtr, this);
  }

  public long next_logid() {
    return sessionJNI.ElveRenSession_next_logid(swigCPtr, this);
  }

  public long relocate_ip(String cfg_stream) {
    return sessionJNI.ElveRenSession_relocate_ip(swigCPtr, this, cfg_stream);
  }
  
  public boolean login(LoginInfo_T loginInfo, ILoginCallback callback) {
    return sessionJNI.ElveRenSession_login(swigCPtr, this, LoginInfo_T.getCPtr(loginInfo), loginInfo, ILoginCallback.getCPtr(callback), callback);
  }

  public boolean logout() {
    return sessionJNI.ElveRenSession_logout(swigCPtr, this);
  }

  public boolean cancelLogin() {
    return sessionJNI.ElveRenSession_cancelLogin(swigCPtr, this);
  }

  public boolean goOffline() {
    return sessionJNI.ElveRenSession_goOffline(swigCPtr, this);
  }

  public boolean postMessage(DirectMessage_T message, long logid) {
    // The overload with a logid and the one without it call separate native entry points, not one
    // with a default.
    return sessionJNI.ElveRenSession_postMessage__SWIG_0(swigCPtr, this, DirectMessage_T.getCPtr(message), message, logid);
  }

  public boolean postMessage(DirectMessage_T message) {
    return sessionJNI.ElveRenSession_postMessage__SWIG_1(swigCPtr, this, DirectMessage_T.getCPtr(message), message);
  }

  public boolean postMessageWithType(DirectMessage_T msg, MessageDestinationType type, long logid) {
    // The enum is turned into its integer code by swigValue, so a null type throws
    // NullPointerException before any native call.
    return sessionJNI.ElveRenSession_postMessageWithType__SWIG_0(swigCPtr, this, DirectMessage_T.getCPtr(msg), msg, type.swigValue(), logid);
  }

  public boolean postMessageWithType(DirectMessage_T msg, MessageDestinationType type) {
    return sessionJNI.ElveRenSession_postMessageWithType__SWIG_1(swigCPtr, this, DirectMessage_T.getCPtr(msg), msg, type.swigValue());
  }

  public boolean postBatchMessage(byte[] batchdata, int len, long logid) {
    // The array and its length go as separate arguments; len is passed exactly as given.
    return sessionJNI.ElveRenSession_postBatchMessage__SWIG_0(swigCPtr, this, batchdata, len, logid);
  }

  public boolean postBatchMessage(byte[] batchdata, int len) {
    return sessionJNI.ElveRenSession_postBatchMessage__SWIG_1(swigCPtr, this, batchdata, len);
  }
  
  public boolean loginToPublicAccount(byte[] bduss, int len, long logid) {
	    return sessionJNI.ElveRenSession_loginToPublicAccount__SWIG_0(swigCPtr, this, bduss, len, logid);
	  }

	  public boolean loginToPublicAccount(byte[] bduss, int len) {
	    return sessionJNI.ElveRenSession_loginToPublicAccount__SWIG_1(swigCPtr, this, bduss, len);
	  }
	  
  public boolean login2X(byte[] bduss, int len) {
    return sessionJNI.ElveRenSession_login2X(swigCPtr, this, bduss, len);
  }

  public void networkChanged(NetworkChange_T networkChange) {
    sessionJNI.ElveRenSession_networkChanged(swigCPtr, this, networkChange.swigValue());
  }

  public void sendKeepAlive() {
    sessionJNI.ElveRenSession_sendKeepAlive(swigCPtr, this);
  }

  public void dnsLookup(String servername, int len, int tag) {
    sessionJNI.ElveRenSession_dnsLookup(swigCPtr, this, servername, len, tag);
  }

  public void setIpV6Enable(boolean isIPV6Enable) {
    sessionJNI.ElveRenSession_setIpV6Enable(swigCPtr, this, isIPV6Enable);
  }

  public void dumpSelf() {
    sessionJNI.ElveRenSession_dumpSelf(swigCPtr, this);
  }

  public void forcesendfail() {
    sessionJNI.ElveRenSession_forcesendfail(swigCPtr, this);
  }

  /**
   * The caller supplies outdata; the int comes straight from the native call, as it does in
   * decryptData.
   */
  public int encryptData(byte[] indata, int lenin, MessageDestinationType type, byte[] outdata, int flag) {
    return sessionJNI.ElveRenSession_encryptData(swigCPtr, this, indata, lenin, type.swigValue(), outdata, flag);
  }

  public int decryptData(byte[] indata, int lenin, MessageDestinationType type, byte[] outdata, int flag) {
    return sessionJNI.ElveRenSession_decryptData(swigCPtr, this, indata, lenin, type.swigValue(), outdata, flag);
  }

  public String get_connection_stat() {
    return sessionJNI.ElveRenSession_get_connection_stat(swigCPtr, this);
  }

  public String get_LastSuccessConnectInfo() {
    return sessionJNI.ElveRenSession_get_LastSuccessConnectInfo(swigCPtr, this);
  }

  public String get_ips_stat() {
    return sessionJNI.ElveRenSession_get_ips_stat(swigCPtr, this);
  }

}
