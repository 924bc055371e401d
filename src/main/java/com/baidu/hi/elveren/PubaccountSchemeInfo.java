/*
 * Wraps a native record, not derived from ChannelParam, that holds a long paId and two ints,
 * newMsgscheme and oldMsgscheme, each read and written through sessionJNI. It stores its own
 * address and ownership flag. delete(), which finalize() also calls, frees the native object only
 * when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class PubaccountSchemeInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public PubaccountSchemeInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Lets other wrappers pass this record to native calls; a null object yields address 0.
   */
  public static long getCPtr(PubaccountSchemeInfo obj) {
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
        sessionJNI.delete_PubaccountSchemeInfo(swigCPtr);
      }
    swigCPtr = 0;
  }
  
  public void setPaId(long value) {
    sessionJNI.PubaccountSchemeInfo_paId_set(swigCPtr, this, value);
  }
  
  public long getPaId() {
    return sessionJNI.PubaccountSchemeInfo_paId_get(swigCPtr, this);
  }
  
  public void setNewMsgscheme(int value) {
    sessionJNI.PubaccountSchemeInfo_newMsgscheme_set(swigCPtr, this, value);
  }
  
  public int getNewMsgscheme() {
    return sessionJNI.PubaccountSchemeInfo_newMsgscheme_get(swigCPtr, this);
  }
  
  public void setOldMsgscheme(int value) {
    sessionJNI.PubaccountSchemeInfo_oldMsgscheme_set(swigCPtr, this, value);
  }
  
  public int getOldMsgscheme() {
    return sessionJNI.PubaccountSchemeInfo_oldMsgscheme_get(swigCPtr, this);
  }
  
  public PubaccountSchemeInfo() {
    this(sessionJNI.new_PubaccountSchemeInfo(), true);
  }
  
}
