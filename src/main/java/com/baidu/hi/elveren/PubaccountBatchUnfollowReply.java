/*
 * Wraps a native reply object with an int code and a list of longs named unfollowPubaccounts, each
 * read and written through native accessors. The no-argument constructor creates an owned native
 * object, which delete frees at most once.
 */
package com.baidu.hi.elveren;

public class PubaccountBatchUnfollowReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountBatchUnfollowReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountBatchUnfollowReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountBatchUnfollowReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountBatchUnfollowReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Finalization goes through delete. Because delete zeroes the pointer, a run after an explicit
    // delete makes no native call at this level.
    delete();
  }

  public int getCode() {
    return sessionJNI.PubaccountBatchUnfollowReply_code_get(swigCPtr, this);
  }

  public ArrayOfLong getUnfollowPubaccounts() {
    long cPtr = sessionJNI.PubaccountBatchUnfollowReply_unfollowPubaccounts_get(swigCPtr, this);
    // Pointer 0 gives null rather than a wrapper.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.PubaccountBatchUnfollowReply_code_set(swigCPtr, this, value);
  }

  public void setUnfollowPubaccounts(ArrayOfLong value) {
    sessionJNI.PubaccountBatchUnfollowReply_unfollowPubaccounts_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public PubaccountBatchUnfollowReply() {
    this(sessionJNI.new_PubaccountBatchUnfollowReply(), true);
  }

}
