/*
 * Wraps a native reply with two String fields, build info and a pb version, each read and set
 * through sessionJNI on the stored pointer. Unlike the object members in the other replies, these
 * fields come back as plain Java strings rather than wrappers, so no ownership flag applies to
 * them.
 */
package com.baidu.hi.elveren;

public class GetElverenVersionReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Keeps the raw pointer for this class's own calls, while the parent gets the upcast form.
   */
  public GetElverenVersionReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetElverenVersionReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetElverenVersionReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetElverenVersionReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public String getBuild_info() {
    // Returns a Java String straight from the native field.
    return sessionJNI.GetElverenVersionReply_build_info_get(swigCPtr, this);
  }

  public String getPb_version() {
    return sessionJNI.GetElverenVersionReply_pb_version_get(swigCPtr, this);
  }

  public void setBuild_info(String value) {
    sessionJNI.GetElverenVersionReply_build_info_set(swigCPtr, this, value);
  }

  public void setPb_version(String value) {
    sessionJNI.GetElverenVersionReply_pb_version_set(swigCPtr, this, value);
  }

  public GetElverenVersionReply() {
    this(sessionJNI.new_GetElverenVersionReply(), true);
  }

}
