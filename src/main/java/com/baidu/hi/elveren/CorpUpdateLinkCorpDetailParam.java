package com.baidu.hi.elveren;

public class CorpUpdateLinkCorpDetailParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpUpdateLinkCorpDetailParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpUpdateLinkCorpDetailParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpUpdateLinkCorpDetailParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Frees the derived native object only if owned, zeroes swigCPtr, then always lets ChannelParam
   * release its part; a repeat call finds swigCPtr 0 and skips the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpUpdateLinkCorpDetailParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean getForce() {
    return sessionJNI.CorpUpdateLinkCorpDetailParam_force_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.CorpUpdateLinkCorpDetailParam_imid_get(swigCPtr, this);
  }

  public void setForce(boolean value) {
    sessionJNI.CorpUpdateLinkCorpDetailParam_force_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.CorpUpdateLinkCorpDetailParam_imid_set(swigCPtr, this, value);
  }

  public CorpUpdateLinkCorpDetailParam() {
    // Allocates a new native object and takes ownership of it.
    this(sessionJNI.new_CorpUpdateLinkCorpDetailParam(), true);
  }

}
