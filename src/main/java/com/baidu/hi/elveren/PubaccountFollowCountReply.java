/*
 * Wraps a native reply object carrying a single int count, read and written through native
 * accessors.
 */
package com.baidu.hi.elveren;

public class PubaccountFollowCountReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountFollowCountReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountFollowCountReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountFollowCountReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    // The zero check makes repeated calls harmless here. The ownership flag is cleared before the
    // native free, so the free cannot run twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountFollowCountReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCount() {
    return sessionJNI.PubaccountFollowCountReply_count_get(swigCPtr, this);
  }

  public void setCount(int value) {
    // The count goes straight to native code, with no Java-side check.
    sessionJNI.PubaccountFollowCountReply_count_set(swigCPtr, this, value);
  }

  public PubaccountFollowCountReply() {
    this(sessionJNI.new_PubaccountFollowCountReply(), true);
  }

}
