/*
 * Wraps one native manager object held by pointer and forwards each method to a static call in
 * beepJNI, passing that pointer, the wrapper itself and, for every object argument, both its
 * pointer and its Java reference. Instances come from beep.getBeepManager or from the public
 * constructor. Results go to the IBeepManagerCallback passed with each call, while the int and
 * boolean returns are whatever native code gives back. The native storage is freed only through
 * delete, called directly or from finalize, and only when this wrapper owns it.
 */
package com.baidu.bpit.beepjni;

public class IBeepManager {
  /**
   * Native address; delete sets it to 0, and after that every forwarded call passes 0.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; delete clears it before freeing, so a
   * second delete cannot free the same storage twice.
   */
  public transient boolean swigCMemOwn;

  public IBeepManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0, so a null argument reaches native code as a 0 pointer.
   */
  public static long getCPtr(IBeepManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalize and delete the attached native storage.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepManager(swigCPtr);
      }
      // The pointer is cleared even when this wrapper does not own it, so the wrapper stops
      // referring to storage that is freed elsewhere.
      swigCPtr = 0;
    }
  }

  public void deInit() {
    beepJNI.IBeepManager_deInit(swigCPtr, this);
  }

  public String decPlainURL() {
    return beepJNI.IBeepManager_decPlainURL(swigCPtr, this);
  }

  public String encryptGesture(String strGestureValue) {
    return beepJNI.IBeepManager_encryptGesture(swigCPtr, this, strGestureValue);
  }

  public int exceptionReport(BIBPUserInfo userInfo, int type, String extraInfo, IBeepManagerCallback callback) {
    // Each object goes both as a pointer and as a Java reference, the usual way to keep the Java
    // object reachable, and so not finalized, until the native call returns; a null callback
    // becomes pointer 0.
    return beepJNI.IBeepManager_exceptionReport(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, type, extraInfo, IBeepManagerCallback.getCPtr(callback), callback);
  }

  @Override
  public void finalize() {
    delete();
  }

  public void gestureOK(int nBdussEncError, int type, String pszServerResponse, IBeepManagerCallback callback) {
    beepJNI.IBeepManager_gestureOK(swigCPtr, this, nBdussEncError, type, pszServerResponse, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public boolean init(BeepConfig _config, IBeepEventCallback callback) {
    return beepJNI.IBeepManager_init(swigCPtr, this, BeepConfig.getCPtr(_config), _config, IBeepEventCallback.getCPtr(callback), callback);
  }

  public int pullBeepRequest(BIBPUserInfo userInfo, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_pullBeepRequest(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int regBeepServer(BIBPUserInfo userInfo, String strGestureValue, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_regBeepServer(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strGestureValue, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int regGestureByTouchID(BIBPUserInfo userInfo, String strGestureValue, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_regGestureByTouchID(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strGestureValue, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int regTouchIDByGesture(BIBPUserInfo userInfo, String strGestureToken, String strGestureValue, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_regTouchIDByGesture(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strGestureToken, strGestureValue, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public void touchIDOK(int nBdussDecErrno, IBeepManagerCallback callback) {
    beepJNI.IBeepManager_touchIDOK(swigCPtr, this, nBdussDecErrno, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int unRegBeepServer(BIBPUserInfo userInfo, String strGestureValue, String strAESValue, IBeepManagerCallback callback, boolean isLogout) {
    return beepJNI.IBeepManager_unRegBeepServer(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strGestureValue, strAESValue, IBeepManagerCallback.getCPtr(callback), callback, isLogout);
  }

  public int updateOldGesture(BIBPUserInfo userInfo, String strGestureValue, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_updateOldGesture(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strGestureValue, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public boolean updateOldUserInfoThenSave(String oldUserList) {
    return beepJNI.IBeepManager_updateOldUserInfoThenSave(swigCPtr, this, oldUserList);
  }

  public int verifyBeepServer(BIBPUserInfo userInfo, String strAESValue, String strCheckValue, String strGestureValue, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_verifyBeepServer(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strAESValue, strCheckValue, strGestureValue, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int verifyBeepURL(BIBPUserInfo userInfo, String strAESValue, String strGestureToken, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_verifyBeepURL(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo, strAESValue, strGestureToken, IBeepManagerCallback.getCPtr(callback), callback);
  }

}
