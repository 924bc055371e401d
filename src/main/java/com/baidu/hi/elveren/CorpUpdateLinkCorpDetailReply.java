package com.baidu.hi.elveren;

public class CorpUpdateLinkCorpDetailReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpUpdateLinkCorpDetailReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpUpdateLinkCorpDetailReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpUpdateLinkCorpDetailReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Guarded by swigCPtr and the ownership flag, so a second call or a finalize after an explicit
   * delete does not free twice; ChannelParam's delete still runs each time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpUpdateLinkCorpDetailReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.CorpUpdateLinkCorpDetailReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.CorpUpdateLinkCorpDetailReply_code_set(swigCPtr, this, value);
  }

  public CorpUpdateLinkCorpDetailReply() {
    this(sessionJNI.new_CorpUpdateLinkCorpDetailReply(), true);
  }

}
