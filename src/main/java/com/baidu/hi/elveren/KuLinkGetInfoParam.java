/*
 * Wraps a native channel parameter, a ChannelParam subtype, that carries one KuLinkPackT pack.
 * getPack returns a view of the embedded pack that does not own it, and setPack hands the pack's
 * native address to the record.
 */
package com.baidu.hi.elveren;

public class KuLinkGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public KuLinkGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.KuLinkGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_KuLinkGetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public KuLinkPackT getPack() {
    long cPtr = sessionJNI.KuLinkGetInfoParam_pack_get(swigCPtr, this);
    // Passing false means delete on this view does not free the pack, whose memory belongs to this
    // parameter's native record.
    return (cPtr == 0) ? null : new KuLinkPackT(cPtr, false);
  }

  public KuLinkGetInfoParam() {
    this(sessionJNI.new_KuLinkGetInfoParam(), true);
  }

  public static long getCPtr(KuLinkGetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public void setPack(KuLinkPackT value) {
    sessionJNI.KuLinkGetInfoParam_pack_set(swigCPtr, this, KuLinkPackT.getCPtr(value), value);
  }

}
