/*
 * Wraps a native login-request extension record addressed by a raw pointer, exposing its string
 * and int fields plus a nested risk_params record through native calls on sessionJNI. Nothing is
 * stored in Java besides the pointer and an ownership flag, so each getter reads the current
 * native value. The nested record is handed out as a non-owning risk_params view and written back
 * by passing its pointer. An owned record is released by delete or by finalize, whichever runs
 * first, and the other then does nothing.
 */
package com.baidu.hi.elveren;

public class LoginInfoExtension_T {
  /**
   * Whether delete should free the native record; it is public, and clearing it makes delete leave
   * the record alone.
   */
  public transient boolean swigCMemOwn;
  /**
   * Native address, reset to zero by delete.
   */
  private transient long swigCPtr;
  
  /**
   * Wraps an existing pointer; LoginInfo_T.getExt uses this with ownership false, so such views
   * never free the record.
   */
  public LoginInfoExtension_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Only an owning wrapper frees the record, but any wrapper zeroes its pointer, so a second call
   * is a no-op; synchronized so concurrent delete and finalize cannot both pass the zero check.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LoginInfoExtension_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns a new risk_params view on each call, or null when the native pointer is zero; the view
   * is built with ownership false, so deleting or collecting it does not free the nested record.
   */
  public risk_params getRiskparms() {
    long cPtr = sessionJNI.LoginInfoExtension_T_riskparms_get(swigCPtr, this);
    return (cPtr == 0) ? null : new risk_params(cPtr, false);
  }

  /**
   * Allocates a new native record owned by this wrapper.
   */
  public LoginInfoExtension_T() {
    this(sessionJNI.new_LoginInfoExtension_T(), true);
  }

  /**
   * Static so it can map a null argument to pointer 0.
   */
  public static long getCPtr(LoginInfoExtension_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases an owned record on collection if delete was not called; it runs delete, so it is
   * harmless after an explicit delete.
   */
  public void finalize() {
    delete();
  }

  public String getBduss_login() {
    return sessionJNI.LoginInfoExtension_T_bduss_login_get(swigCPtr, this);
  }

  public String getCache_ip() {
    return sessionJNI.LoginInfoExtension_T_cache_ip_get(swigCPtr, this);
  }

  public int getCache_port() {
    return sessionJNI.LoginInfoExtension_T_cache_port_get(swigCPtr, this);
  }

  public String getDevice_id() {
    return sessionJNI.LoginInfoExtension_T_device_id_get(swigCPtr, this);
  }

  public String getDevice_id_type() {
    return sessionJNI.LoginInfoExtension_T_device_id_type_get(swigCPtr, this);
  }

  public String getHitoken() {
    return sessionJNI.LoginInfoExtension_T_hitoken_get(swigCPtr, this);
  }

  public String getHiuss() {
    return sessionJNI.LoginInfoExtension_T_hiuss_get(swigCPtr, this);
  }

  public String getIs_dpass() {
    return sessionJNI.LoginInfoExtension_T_is_dpass_get(swigCPtr, this);
  }

  public String getIs_real_name() {
    return sessionJNI.LoginInfoExtension_T_is_real_name_get(swigCPtr, this);
  }

  public String getLidtype() {
    return sessionJNI.LoginInfoExtension_T_lidtype_get(swigCPtr, this);
  }

  public String getPc_code() {
    return sessionJNI.LoginInfoExtension_T_pc_code_get(swigCPtr, this);
  }

  public String getPtoken() {
    return sessionJNI.LoginInfoExtension_T_ptoken_get(swigCPtr, this);
  }

  public int getSign_hash() {
    return sessionJNI.LoginInfoExtension_T_sign_hash_get(swigCPtr, this);
  }

  public String getStoken() {
    return sessionJNI.LoginInfoExtension_T_stoken_get(swigCPtr, this);
  }

  public String getType() {
    return sessionJNI.LoginInfoExtension_T_type_get(swigCPtr, this);
  }

  public String getUid() {
    return sessionJNI.LoginInfoExtension_T_uid_get(swigCPtr, this);
  }

  public String getVerify_info() {
    return sessionJNI.LoginInfoExtension_T_verify_info_get(swigCPtr, this);
  }

  public void setBduss_login(String bduss_login) {
    sessionJNI.LoginInfoExtension_T_bduss_login_set(swigCPtr, this, bduss_login);
  }

  public void setCache_ip(String cache_ip) {
    sessionJNI.LoginInfoExtension_T_cache_ip_set(swigCPtr, this, cache_ip);
  }

  public void setCache_port(int cache_port) {
    sessionJNI.LoginInfoExtension_T_cache_port_set(swigCPtr, this, cache_port);
  }

  public void setDevice_id(String device_id) {
    sessionJNI.LoginInfoExtension_T_device_id_set(swigCPtr, this, device_id);
  }

  public void setDevice_id_type(String device_id_type) {
    sessionJNI.LoginInfoExtension_T_device_id_type_set(swigCPtr, this, device_id_type);
  }

  public void setHitoken(String hitoken) {
    sessionJNI.LoginInfoExtension_T_hitoken_set(swigCPtr, this, hitoken);
  }

  public void setHiuss(String hiuss) {
    sessionJNI.LoginInfoExtension_T_hiuss_set(swigCPtr, this, hiuss);
  }

  public void setIs_dpass(String is_dpass) {
    sessionJNI.LoginInfoExtension_T_is_dpass_set(swigCPtr, this, is_dpass);
  }

  public void setIs_real_name(String is_real_name) {
    sessionJNI.LoginInfoExtension_T_is_real_name_set(swigCPtr, this, is_real_name);
  }

  public void setLidtype(String lidtype) {
    sessionJNI.LoginInfoExtension_T_lidtype_set(swigCPtr, this, lidtype);
  }

  public void setPc_code(String pc_code) {
    sessionJNI.LoginInfoExtension_T_pc_code_set(swigCPtr, this, pc_code);
  }

  public void setPtoken(String ptoken) {
    sessionJNI.LoginInfoExtension_T_ptoken_set(swigCPtr, this, ptoken);
  }

  public void setRiskparms(risk_params riskparms) {
    // Passes both the pointer and the object: getCPtr turns null into 0, and the object argument
    // keeps the risk_params wrapper reachable during the call.
    sessionJNI.LoginInfoExtension_T_riskparms_set(swigCPtr, this, risk_params.getCPtr(riskparms), riskparms);
  }

  public void setSign_hash(int sign_hash) {
    sessionJNI.LoginInfoExtension_T_sign_hash_set(swigCPtr, this, sign_hash);
  }

  public void setStoken(String stoken) {
    sessionJNI.LoginInfoExtension_T_stoken_set(swigCPtr, this, stoken);
  }

  public void setType(String type) {
    sessionJNI.LoginInfoExtension_T_type_set(swigCPtr, this, type);
  }

  public void setUid(String uid) {
    sessionJNI.LoginInfoExtension_T_uid_set(swigCPtr, this, uid);
  }

  public void setVerify_info(String verify_info) {
    sessionJNI.LoginInfoExtension_T_verify_info_set(swigCPtr, this, verify_info);
  }

}
