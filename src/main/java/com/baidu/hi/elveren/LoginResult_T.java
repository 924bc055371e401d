/*
 * Wraps a native login-result record whose numeric fields, strings, seed bytes and three nested
 * records (LoginAckExtension_T, KickoutNotify_T, VerifyCode_T) are read and written through native
 * calls on sessionJNI. The wrapper holds only a pointer and an ownership flag, so every getter
 * reflects the native state at the time of the call. Nested records are returned as new non-owning
 * wrappers, or null for a zero pointer. They are set by passing their pointer alongside the
 * wrapper object. An owned record is freed at most once, by delete or finalize.
 */
package com.baidu.hi.elveren;

public class LoginResult_T {
  /**
   * Controls whether delete frees the native record; it is public, and clearing it stops delete
   * from freeing the record.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  /**
   * Wraps an existing pointer without allocating; ownership false gives a view whose delete never
   * frees native memory.
   */
  public LoginResult_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Synchronized, and zeroes the pointer on its first run, so delete and finalize together free an
   * owned record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LoginResult_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new wrapper on every call, so comparing two results by reference tells nothing;
   * ownership false means dropping it never frees the nested record.
   */
  public LoginAckExtension_T getExt() {
    long cPtr = sessionJNI.LoginResult_T_ext_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoginAckExtension_T(cPtr, false);
  }

  public KickoutNotify_T getKickoutnotify() {
    long cPtr = sessionJNI.LoginResult_T_kickoutnotify_get(swigCPtr, this);
    return (cPtr == 0) ? null : new KickoutNotify_T(cPtr, false);
  }

  public VerifyCode_T getV_code() {
    long cPtr = sessionJNI.LoginResult_T_v_code_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode_T(cPtr, false);
  }

  /**
   * Allocates and owns a fresh native record.
   */
  public LoginResult_T() {
    this(sessionJNI.new_LoginResult_T(), true);
  }

  /**
   * Returns 0 for null, letting setters on other wrappers pass an absent LoginResult_T as a zero
   * pointer.
   */
  public static long getCPtr(LoginResult_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Calls delete on collection; this is a no-op if delete already ran.
   */
  public void finalize() {
    delete();
  }

  public long getAck_code() {
    return sessionJNI.LoginResult_T_ack_code_get(swigCPtr, this);
  }

  public long getBaiduer() {
    return sessionJNI.LoginResult_T_baiduer_get(swigCPtr, this);
  }

  public long getBaiduer_info() {
    return sessionJNI.LoginResult_T_baiduer_info_get(swigCPtr, this);
  }

  public String getDomain() {
    return sessionJNI.LoginResult_T_domain_get(swigCPtr, this);
  }

  public long getExt_cmd_status() {
    return sessionJNI.LoginResult_T_ext_cmd_status_get(swigCPtr, this);
  }

  public long getFirst_use() {
    return sessionJNI.LoginResult_T_first_use_get(swigCPtr, this);
  }

  public String getImid() {
    return sessionJNI.LoginResult_T_imid_get(swigCPtr, this);
  }

  public long getLogid() {
    return sessionJNI.LoginResult_T_logid_get(swigCPtr, this);
  }

  public long getLogin_strategy() {
    return sessionJNI.LoginResult_T_login_strategy_get(swigCPtr, this);
  }

  public int getPort() {
    return sessionJNI.LoginResult_T_port_get(swigCPtr, this);
  }

  public long getRedirect_times() {
    return sessionJNI.LoginResult_T_redirect_times_get(swigCPtr, this);
  }

  /**
   * The seed bytes of the login ack, copied out on each call.
   */
  public byte[] getS4seed() {
    return sessionJNI.LoginResult_T_s4seed_get(swigCPtr, this);
  }

  public String getServer_time() {
    return sessionJNI.LoginResult_T_server_time_get(swigCPtr, this);
  }

  public long getVisible_ip() {
    return sessionJNI.LoginResult_T_visible_ip_get(swigCPtr, this);
  }

  public void setAck_code(long ack_code) {
    sessionJNI.LoginResult_T_ack_code_set(swigCPtr, this, ack_code);
  }

  public void setBaiduer(long baiduer) {
    sessionJNI.LoginResult_T_baiduer_set(swigCPtr, this, baiduer);
  }

  public void setBaiduer_info(long baiduer_info) {
    sessionJNI.LoginResult_T_baiduer_info_set(swigCPtr, this, baiduer_info);
  }

  public void setDomain(String domain) {
    sessionJNI.LoginResult_T_domain_set(swigCPtr, this, domain);
  }

  public void setExt(LoginAckExtension_T ext) {
    sessionJNI.LoginResult_T_ext_set(swigCPtr, this, LoginAckExtension_T.getCPtr(ext), ext);
  }

  public void setExt_cmd_status(long ext_cmd_status) {
    sessionJNI.LoginResult_T_ext_cmd_status_set(swigCPtr, this, ext_cmd_status);
  }

  public void setFirst_use(long first_use) {
    sessionJNI.LoginResult_T_first_use_set(swigCPtr, this, first_use);
  }

  public void setImid(String imid) {
    sessionJNI.LoginResult_T_imid_set(swigCPtr, this, imid);
  }

  public void setKickoutnotify(KickoutNotify_T kickoutnotify) {
    // Passes the pointer from getCPtr, 0 for a null argument, together with the object so that
    // wrapper stays reachable during the native call.
    sessionJNI.LoginResult_T_kickoutnotify_set(swigCPtr, this, KickoutNotify_T.getCPtr(kickoutnotify), kickoutnotify);
  }

  public void setLogid(long logid) {
    sessionJNI.LoginResult_T_logid_set(swigCPtr, this, logid);
  }

  public void setLogin_strategy(long login_strategy) {
    sessionJNI.LoginResult_T_login_strategy_set(swigCPtr, this, login_strategy);
  }

  public void setPort(int port) {
    sessionJNI.LoginResult_T_port_set(swigCPtr, this, port);
  }

  public void setRedirect_times(long redirect_times) {
    sessionJNI.LoginResult_T_redirect_times_set(swigCPtr, this, redirect_times);
  }

  public void setServer_time(String server_time) {
    sessionJNI.LoginResult_T_server_time_set(swigCPtr, this, server_time);
  }

  public void setV_code(VerifyCode_T v_code) {
    sessionJNI.LoginResult_T_v_code_set(swigCPtr, this, VerifyCode_T.getCPtr(v_code), v_code);
  }

  public void setVisible_ip(long visible_ip) {
    sessionJNI.LoginResult_T_visible_ip_set(swigCPtr, this, visible_ip);
  }

}
