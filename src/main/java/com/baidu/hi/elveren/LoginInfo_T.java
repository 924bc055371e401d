/*
 * Wraps a native login-request record of string and boolean fields plus nested
 * LoginInfoExtension_T and VerifyCode_T records, all reached through native calls on sessionJNI.
 * Nested records come back as non-owning wrappers and are written by pointer, while the record
 * itself is freed once, by delete or finalize, when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class LoginInfo_T {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public LoginInfo_T(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Frees the record only when owned, then zeroes the pointer so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_LoginInfo_T(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A fresh LoginInfoExtension_T view per call, or null for a zero pointer; it is built with
   * ownership false, so its delete only clears its own pointer.
   */
  public LoginInfoExtension_T getExt() {
    long cPtr = sessionJNI.LoginInfo_T_ext_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoginInfoExtension_T(cPtr, false);
  }

  /**
   * Same view pattern for the VerifyCode_T record.
   */
  public VerifyCode_T getV_code() {
    long cPtr = sessionJNI.LoginInfo_T_v_code_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode_T(cPtr, false);
  }

  /**
   * Allocates and owns a new native record.
   */
  public LoginInfo_T() {
    this(sessionJNI.new_LoginInfo_T(), true);
  }

  public static long getCPtr(LoginInfo_T obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Delegates to delete, so an owned record is freed at collection if it was not freed earlier.
   */
  public void finalize() {
    delete();
  }

  public String getAccount() {
    return sessionJNI.LoginInfo_T_account_get(swigCPtr, this);
  }

  public String getAppid() {
    return sessionJNI.LoginInfo_T_appid_get(swigCPtr, this);
  }

  public boolean getAuto_login() {
    return sessionJNI.LoginInfo_T_auto_login_get(swigCPtr, this);
  }

  public String getBackup_ip() {
    return sessionJNI.LoginInfo_T_backup_ip_get(swigCPtr, this);
  }

  public String getBind_device_id() {
    return sessionJNI.LoginInfo_T_bind_device_id_get(swigCPtr, this);
  }

  public String getDevice() {
    return sessionJNI.LoginInfo_T_device_get(swigCPtr, this);
  }

  public String getExt_cmd() {
    return sessionJNI.LoginInfo_T_ext_cmd_get(swigCPtr, this);
  }

  public String getNewUserName() {
    return sessionJNI.LoginInfo_T_newUserName_get(swigCPtr, this);
  }

  public String getPassword() {
    return sessionJNI.LoginInfo_T_password_get(swigCPtr, this);
  }

  public void setAccount(String account) {
    sessionJNI.LoginInfo_T_account_set(swigCPtr, this, account);
  }

  public void setAppid(String appid) {
    sessionJNI.LoginInfo_T_appid_set(swigCPtr, this, appid);
  }

  public void setAuto_login(boolean auto_login) {
    sessionJNI.LoginInfo_T_auto_login_set(swigCPtr, this, auto_login);
  }

  public void setBackup_ip(String backup_ip) {
    sessionJNI.LoginInfo_T_backup_ip_set(swigCPtr, this, backup_ip);
  }

  public void setBind_device_id(String bind_device_id) {
    sessionJNI.LoginInfo_T_bind_device_id_set(swigCPtr, this, bind_device_id);
  }

  public void setDevice(String device) {
    sessionJNI.LoginInfo_T_device_set(swigCPtr, this, device);
  }

  public void setExt(LoginInfoExtension_T ext) {
    // getCPtr maps a null ext to pointer 0; the ext object itself is passed too, keeping it
    // reachable for the duration of the call.
    sessionJNI.LoginInfo_T_ext_set(swigCPtr, this, LoginInfoExtension_T.getCPtr(ext), ext);
  }

  public void setExt_cmd(String ext_cmd) {
    sessionJNI.LoginInfo_T_ext_cmd_set(swigCPtr, this, ext_cmd);
  }

  public void setNewUserName(String newUserName) {
    sessionJNI.LoginInfo_T_newUserName_set(swigCPtr, this, newUserName);
  }

  public void setPassword(String password) {
    sessionJNI.LoginInfo_T_password_set(swigCPtr, this, password);
  }

  public void setV_code(VerifyCode_T v_code) {
    sessionJNI.LoginInfo_T_v_code_set(swigCPtr, this, VerifyCode_T.getCPtr(v_code), v_code);
  }

}
