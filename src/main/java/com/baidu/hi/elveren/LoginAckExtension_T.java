/*
 * Wraps a native login-acknowledgement extension record that lives outside the Java heap and is
 * addressed by a raw pointer. Each getter and setter forwards to a static native method on
 * sessionJNI with the pointer and this, so no field value is cached on the Java side. Ownership is
 * tracked per instance. Objects made with the no-argument constructor own their native record and
 * free it on delete or finalization, while wrappers built from an existing pointer free it only if
 * told they own it. Calls made after delete pass a zero pointer.
 */
package com.baidu.hi.elveren;

public class LoginAckExtension_T {
  /**
   * True when this wrapper is responsible for freeing the native record; it is public, and
   * clearing it makes delete only forget the pointer.
   */
  public transient boolean swigCMemOwn;
  /**
   * Address of the native record; zero means there is no record, either because none was given or
   * because delete already ran.
   */
  private transient long swigCPtr;
  
  /**
   * Wraps an existing native record without allocating; cMemoryOwn decides whether delete frees
   * it, and a cPtr of zero makes delete a no-op.
   */
  public LoginAckExtension_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Synchronized and idempotent: the first call frees an owned record and zeroes the pointer, so
   * later calls, including the one from finalize, find zero and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A non-owning wrapper skips the free but still zeroes its pointer below.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LoginAckExtension_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a fresh native record and takes ownership, so it is freed on delete or when the
   * wrapper is collected.
   */
  public LoginAckExtension_T() {
    this(sessionJNI.new_LoginAckExtension_T(), true);
  }

  /**
   * Returns 0 for null, which lets setters on other wrappers pass a missing object as a zero
   * pointer.
   */
  public static long getCPtr(LoginAckExtension_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned record when the wrapper is collected; the JVM gives no promise when or whether
   * finalize runs, so call delete to release the record at a known point.
   */
  public void finalize() {
    delete();
  }

  /**
   * Every accessor passes this along with the pointer, which keeps the wrapper reachable for the
   * length of the native call so finalize cannot free the record mid-call.
   */
  public String getAcc_token() {
    return sessionJNI.LoginAckExtension_T_acc_token_get(swigCPtr, this);
  }

  public String getAccount() {
    return sessionJNI.LoginAckExtension_T_account_get(swigCPtr, this);
  }

  public String getBduss_login() {
    return sessionJNI.LoginAckExtension_T_bduss_login_get(swigCPtr, this);
  }

  public String getCache_ip() {
    return sessionJNI.LoginAckExtension_T_cache_ip_get(swigCPtr, this);
  }

  public int getCache_port() {
    return sessionJNI.LoginAckExtension_T_cache_port_get(swigCPtr, this);
  }

  public int getEcho_time() {
    return sessionJNI.LoginAckExtension_T_echo_time_get(swigCPtr, this);
  }

  public String getHi_uss() {
    return sessionJNI.LoginAckExtension_T_hi_uss_get(swigCPtr, this);
  }

  public String getHint_fail() {
    return sessionJNI.LoginAckExtension_T_hint_fail_get(swigCPtr, this);
  }

  public String getHint_need_real_name() {
    return sessionJNI.LoginAckExtension_T_hint_need_real_name_get(swigCPtr, this);
  }

  public String getHint_url() {
    return sessionJNI.LoginAckExtension_T_hint_url_get(swigCPtr, this);
  }

  public int getKeep_alive() {
    return sessionJNI.LoginAckExtension_T_keep_alive_get(swigCPtr, this);
  }

  public String getLidtype() {
    return sessionJNI.LoginAckExtension_T_lidtype_get(swigCPtr, this);
  }

  public String getPtoken() {
    return sessionJNI.LoginAckExtension_T_ptoken_get(swigCPtr, this);
  }

  public byte[] getSessionid() {
    return sessionJNI.LoginAckExtension_T_sessionid_get(swigCPtr, this);
  }

  public int getSessionidlength() {
    return sessionJNI.LoginAckExtension_T_sessionidlength_get(swigCPtr, this);
  }

  public int getSign_time() {
    return sessionJNI.LoginAckExtension_T_sign_time_get(swigCPtr, this);
  }

  public String getStoken() {
    return sessionJNI.LoginAckExtension_T_stoken_get(swigCPtr, this);
  }

  public void setAcc_token(String acc_token) {
    sessionJNI.LoginAckExtension_T_acc_token_set(swigCPtr, this, acc_token);
  }

  public void setAccount(String account) {
    sessionJNI.LoginAckExtension_T_account_set(swigCPtr, this, account);
  }

  public void setBduss_login(String bduss_login) {
    sessionJNI.LoginAckExtension_T_bduss_login_set(swigCPtr, this, bduss_login);
  }

  public void setCache_ip(String cache_ip) {
    sessionJNI.LoginAckExtension_T_cache_ip_set(swigCPtr, this, cache_ip);
  }

  public void setCache_port(int cache_port) {
    sessionJNI.LoginAckExtension_T_cache_port_set(swigCPtr, this, cache_port);
  }

  public void setEcho_time(int echo_time) {
    sessionJNI.LoginAckExtension_T_echo_time_set(swigCPtr, this, echo_time);
  }

  public void setHi_uss(String hi_uss) {
    sessionJNI.LoginAckExtension_T_hi_uss_set(swigCPtr, this, hi_uss);
  }

  public void setHint_fail(String hint_fail) {
    sessionJNI.LoginAckExtension_T_hint_fail_set(swigCPtr, this, hint_fail);
  }

  public void setHint_need_real_name(String hint_need_real_name) {
    sessionJNI.LoginAckExtension_T_hint_need_real_name_set(swigCPtr, this, hint_need_real_name);
  }

  public void setHint_url(String hint_url) {
    sessionJNI.LoginAckExtension_T_hint_url_set(swigCPtr, this, hint_url);
  }

  public void setKeep_alive(int keep_alive) {
    sessionJNI.LoginAckExtension_T_keep_alive_set(swigCPtr, this, keep_alive);
  }

  public void setLidtype(String lidtype) {
    sessionJNI.LoginAckExtension_T_lidtype_set(swigCPtr, this, lidtype);
  }

  public void setPtoken(String ptoken) {
    sessionJNI.LoginAckExtension_T_ptoken_set(swigCPtr, this, ptoken);
  }

  public void setSessionid(byte[] sessionid) {
    sessionJNI.LoginAckExtension_T_sessionid_set(swigCPtr, this, sessionid);
  }

  public void setSessionidlength(int sessionidlength) {
    sessionJNI.LoginAckExtension_T_sessionidlength_set(swigCPtr, this, sessionidlength);
  }

  public void setSign_time(int sign_time) {
    sessionJNI.LoginAckExtension_T_sign_time_set(swigCPtr, this, sign_time);
  }

  public void setStoken(String stoken) {
    sessionJNI.LoginAckExtension_T_stoken_set(swigCPtr, this, stoken);
  }

}
