package com.baidu.hi.elveren;

/**
 * Carries an imid and an int msgScheme in a native record reached through a long handle. Setters
 * write straight into the record and getters read back from it, and no copy is held on the Java
 * side.
 */
public class PubaccountSetMsgSchemeParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountSetMsgSchemeParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSetMsgSchemeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountSetMsgSchemeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSetMsgSchemeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PubaccountSetMsgSchemeParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PubaccountSetMsgSchemeParam_imid_get(swigCPtr, this);
  }

  public void setMsgScheme(int value) {
    // Passing this along with the handle keeps the wrapper reachable during the native call, so
    // finalize() cannot release the record while it is being written.
    sessionJNI.PubaccountSetMsgSchemeParam_msgScheme_set(swigCPtr, this, value);
  }

  public int getMsgScheme() {
    return sessionJNI.PubaccountSetMsgSchemeParam_msgScheme_get(swigCPtr, this);
  }

  public PubaccountSetMsgSchemeParam() {
    this(sessionJNI.new_PubaccountSetMsgSchemeParam(), true);
  }

}
