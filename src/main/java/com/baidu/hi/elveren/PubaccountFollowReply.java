/*
 * Wraps a native reply object with a single int code field.
 */
package com.baidu.hi.elveren;

public class PubaccountFollowReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountFollowReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountFollowReply_SWIGUpcast(cPtr), cMemoryOwn);
    // Keeps the original pointer for this class's own native calls, while the base class holds the
    // upcast one.
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountFollowReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountFollowReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PubaccountFollowReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    // Writes the code into native memory, with no Java-side check.
    sessionJNI.PubaccountFollowReply_code_set(swigCPtr, this, value);
  }

  public PubaccountFollowReply() {
    // Owns the new native object.
    this(sessionJNI.new_PubaccountFollowReply(), true);
  }

}
