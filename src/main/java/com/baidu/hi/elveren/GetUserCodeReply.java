/*
 * Wraps a native reply carrying a user code string, read and written through sessionJNI on this
 * class's own pointer.
 */
package com.baidu.hi.elveren;

public class GetUserCodeReply extends ChannelParam {
  private transient long swigCPtr;

  public GetUserCodeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetUserCodeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetUserCodeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // If this class freed the object above, ownership is already cleared, so the base only zeroes
    // its pointer. Without ownership, neither level frees anything.
    super.delete();
  }

  public GetUserCodeReply() {
    this(sessionJNI.new_GetUserCodeReply(), true);
  }

  public static long getCPtr(GetUserCodeReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getUserCode() {
    return sessionJNI.GetUserCodeReply_userCode_get(swigCPtr, this);
  }

  public void setUserCode(String value) {
    sessionJNI.GetUserCodeReply_userCode_set(swigCPtr, this, value);
  }

}
