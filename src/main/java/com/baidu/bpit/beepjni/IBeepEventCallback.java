/*
 * Bridges callbacks between native code and Java. The constructor creates a native counterpart and
 * connects it as a director, so native calls to logInfo, HttpRequest, saveBeepUserInfo and
 * clearBeepUserInfo can reach overriding methods in a Java subclass. Calling these methods on the
 * base class forwards them to beepJNI. Ownership can be handed to native code or taken back.
 * Disconnecting drops ownership before delete, so the native object is not freed from Java.
 */
package com.baidu.bpit.beepjni;

public class IBeepEventCallback {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public IBeepEventCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IBeepEventCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepEventCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void swigDirectorDisconnect() {
    // Clears ownership first, so the following delete only zeroes the pointer and leaves the
    // native object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // Java stops freeing the object, and beepJNI is told that native code now owns it.
    swigCMemOwn = false;
    beepJNI.IBeepEventCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // Reverses swigReleaseOwnership: delete and finalize will free the native object again.
    swigCMemOwn = true;
    beepJNI.IBeepEventCallback_change_ownership(this, swigCPtr, true);
  }

  public void logInfo(int level, String tag, String message) {
    beepJNI.IBeepEventCallback_logInfo(swigCPtr, this, level, tag, message);
  }

  public String HttpRequest(String url, StringMap headers, int method, int contenttype, int retrycount) {
    // headers crosses as pointer plus wrapper. method, contenttype and retrycount are plain ints
    // whose meaning is decided natively, and the response comes back as a string.
    return beepJNI.IBeepEventCallback_HttpRequest(swigCPtr, this, url, StringMap.getCPtr(headers), headers, method, contenttype, retrycount);
  }

  public boolean saveBeepUserInfo(BIBPUserInfo userInfo) {
    return beepJNI.IBeepEventCallback_saveBeepUserInfo(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo);
  }

  public boolean clearBeepUserInfo(String userId, String facetID) {
    return beepJNI.IBeepEventCallback_clearBeepUserInfo(swigCPtr, this, userId, facetID);
  }

  public IBeepEventCallback() {
    this(beepJNI.new_IBeepEventCallback(), true);
    // Runs after this() has stored swigCPtr, because the connect call needs the native pointer
    // created just before.
    beepJNI.IBeepEventCallback_director_connect(this, swigCPtr, true, true);
  }

}
