/*
 * Wraps a native object, exposed as a ChannelParam subclass, that carries an
 * ArrayOfPubaccountSchemeInfo. The constructor gives ChannelParam the upcast address and keeps the
 * derived one here. delete() frees the derived object when this wrapper owns it, then lets the
 * base clean up.
 */
package com.baidu.hi.elveren;

public class PubaccountMsgSchemeChangedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountMsgSchemeChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountMsgSchemeChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountMsgSchemeChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountMsgSchemeChangedNotify(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setMsgSchemeInfo(ArrayOfPubaccountSchemeInfo value) {
    // getCPtr turns a null value into address 0.
    sessionJNI.PubaccountMsgSchemeChangedNotify_msgSchemeInfo_set(swigCPtr, this, ArrayOfPubaccountSchemeInfo.getCPtr(value), value);
  }
  
  public ArrayOfPubaccountSchemeInfo getMsgSchemeInfo() {
    long cPtr = sessionJNI.PubaccountMsgSchemeChangedNotify_msgSchemeInfo_get(swigCPtr, this);
    // The returned array wrapper does not own its memory, so deleting it frees nothing; a 0
    // address becomes null.
    return (cPtr == 0) ? null : new ArrayOfPubaccountSchemeInfo(cPtr, false);
  }
  
  public PubaccountMsgSchemeChangedNotify() {
    this(sessionJNI.new_PubaccountMsgSchemeChangedNotify(), true);
  }
  
}
