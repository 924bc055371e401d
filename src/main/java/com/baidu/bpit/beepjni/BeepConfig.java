/*
 * Holds a native configuration made of endpoint URL strings, a client id and a release flag, each
 * read and written through beepJNI with the stored pointer. It can be created empty, or from an
 * initOnline flag and a utdid string passed to the native constructor. initDev and initQA run
 * native initializers on this same object. isValid returns the native check on the object's
 * current state. Ownership and freeing follow the same pointer-and-flag delete rules as the other
 * wrappers.
 */
package com.baidu.bpit.beepjni;

public class BeepConfig {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public BeepConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing configuration reaches native code as a zero pointer.
   */
  public static long getCPtr(BeepConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees the native configuration only if owned, then zeroes the pointer so repeated calls,
   * including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BeepConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each URL setter and getter works on the native field directly, so a value set here is seen by
   * any native code holding the same configuration.
   */
  public void setPushSDKURL(String value) {
    beepJNI.BeepConfig_pushSDKURL_set(swigCPtr, this, value);
  }

  public String getPushSDKURL() {
    return beepJNI.BeepConfig_pushSDKURL_get(swigCPtr, this);
  }

  public void setRegisterURL(String value) {
    beepJNI.BeepConfig_registerURL_set(swigCPtr, this, value);
  }

  public String getRegisterURL() {
    return beepJNI.BeepConfig_registerURL_get(swigCPtr, this);
  }

  public void setAuthenticateURL(String value) {
    beepJNI.BeepConfig_authenticateURL_set(swigCPtr, this, value);
  }

  public String getAuthenticateURL() {
    return beepJNI.BeepConfig_authenticateURL_get(swigCPtr, this);
  }

  public void setExptionReportURL(String value) {
    beepJNI.BeepConfig_exptionReportURL_set(swigCPtr, this, value);
  }

  public String getExptionReportURL() {
    return beepJNI.BeepConfig_exptionReportURL_get(swigCPtr, this);
  }

  public void setRegOrDeregURL(String value) {
    beepJNI.BeepConfig_regOrDeregURL_set(swigCPtr, this, value);
  }

  public String getRegOrDeregURL() {
    return beepJNI.BeepConfig_regOrDeregURL_get(swigCPtr, this);
  }

  public void setPullBeepRequsetURL(String value) {
    beepJNI.BeepConfig_pullBeepRequsetURL_set(swigCPtr, this, value);
  }

  public String getPullBeepRequsetURL() {
    return beepJNI.BeepConfig_pullBeepRequsetURL_get(swigCPtr, this);
  }

  public void setAuthTriggerURL(String value) {
    beepJNI.BeepConfig_authTriggerURL_set(swigCPtr, this, value);
  }

  public String getAuthTriggerURL() {
    return beepJNI.BeepConfig_authTriggerURL_get(swigCPtr, this);
  }

  public void setClientId(String value) {
    beepJNI.BeepConfig_clientId_set(swigCPtr, this, value);
  }

  public String getClientId() {
    return beepJNI.BeepConfig_clientId_get(swigCPtr, this);
  }

  public void setRegTriggerURL(String value) {
    beepJNI.BeepConfig_regTriggerURL_set(swigCPtr, this, value);
  }

  public String getRegTriggerURL() {
    return beepJNI.BeepConfig_regTriggerURL_get(swigCPtr, this);
  }

  public void setUnRegTriggerURL(String value) {
    beepJNI.BeepConfig_unRegTriggerURL_set(swigCPtr, this, value);
  }

  public String getUnRegTriggerURL() {
    return beepJNI.BeepConfig_unRegTriggerURL_get(swigCPtr, this);
  }

  public void setAuthToRegURL(String value) {
    beepJNI.BeepConfig_authToRegURL_set(swigCPtr, this, value);
  }

  public String getAuthToRegURL() {
    return beepJNI.BeepConfig_authToRegURL_get(swigCPtr, this);
  }

  /**
   * release is stored natively as a boolean and crosses JNI as a Java boolean.
   */
  public void setRelease(boolean value) {
    beepJNI.BeepConfig_release_set(swigCPtr, this, value);
  }

  public boolean getRelease() {
    return beepJNI.BeepConfig_release_get(swigCPtr, this);
  }

  public BeepConfig() {
    this(beepJNI.new_BeepConfig__SWIG_0(), true);
  }

  public BeepConfig(boolean initOnline, String utdid) {
    // initOnline and utdid go straight to the native constructor, and the resulting object is
    // owned by this wrapper.
    this(beepJNI.new_BeepConfig__SWIG_1(initOnline, utdid), true);
  }

  public boolean isValid() {
    // Reads the native object's state at call time, so its answer can change after setters,
    // initDev or initQA run.
    return beepJNI.BeepConfig_isValid(swigCPtr, this);
  }

  public void initDev() {
    // Works on this object in place and returns nothing; any effect is visible only through the
    // getters afterward.
    beepJNI.BeepConfig_initDev(swigCPtr, this);
  }

  public void initQA() {
    // Like initDev, this changes the existing native object instead of creating a new one.
    beepJNI.BeepConfig_initQA(swigCPtr, this);
  }

}
