/*
 * Carries an imid and an int msgReceive setting in a native record addressed by a long handle.
 * Each accessor forwards that handle, together with this wrapper, to sessionJNI.
 */
package com.baidu.hi.elveren;

public class PubaccountSetMsgReceiveParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountSetMsgReceiveParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSetMsgReceiveParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountSetMsgReceiveParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Repeat calls are harmless: the ownership flag is cleared before the native delete and the
   * handle is zeroed after it. A second call, including the one from finalize(), therefore frees
   * nothing twice, and super.delete() then releases the ChannelParam part.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSetMsgReceiveParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PubaccountSetMsgReceiveParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PubaccountSetMsgReceiveParam_imid_get(swigCPtr, this);
  }

  public void setMsgReceive(int value) {
    sessionJNI.PubaccountSetMsgReceiveParam_msgReceive_set(swigCPtr, this, value);
  }

  public int getMsgReceive() {
    return sessionJNI.PubaccountSetMsgReceiveParam_msgReceive_get(swigCPtr, this);
  }

  public PubaccountSetMsgReceiveParam() {
    this(sessionJNI.new_PubaccountSetMsgReceiveParam(), true);
  }

}
